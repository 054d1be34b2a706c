/*
 * Stand-in for the pdfmyxml library (com.hendrix:pdfmyxml), which no registry serves. Written for
 * this app from the calls it makes. createPdf shows a progress dialog, has each page renderer lay
 * its view out at the render size, draws each view into a bitmap of that size (white ground) and
 * writes saveDirectory/filename.pdf on a worker thread: a PDF 1.4 file with one A4 page per view,
 * the page's picture as a JPEG image (DCTDecode) scaled onto it. The file is reported (or the
 * failure) to the Callback on the main thread. With inflateOnMainThread(true) the views are
 * inflated and laid out on the calling (main) thread, otherwise on the worker thread too.
 * The PDF is written here rather than through android.graphics.pdf.PdfDocument: that class's
 * native half is absent from Robolectric's runtime (no shadow, no JNI), so there every page fails
 * with "document is closed!" (its native document handle stays 0), whatever the thread.
 */
package com.hendrix.pdfmyxml;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.hendrix.pdfmyxml.viewRenderer.AbstractViewRenderer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class PdfDocument {

    /** Page orientation; A4 portrait is 595 x 842 points. */
    public enum A4_MODE {
        PORTRAIT(595, 842);

        final int pageWidth;
        final int pageHeight;

        A4_MODE(int pageWidth, int pageHeight) {
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
        }
    }

    public interface Callback {
        void onComplete(File file);

        void onError(Exception e);
    }

    private final Builder b;

    private PdfDocument(Builder builder) {
        b = builder;
    }

    public void createPdf(Context context) {
        ProgressDialog dialog = null;
        if (context instanceof Activity) {
            dialog = ProgressDialog.show(context,
                    b.progressTitle != 0 ? context.getString(b.progressTitle) : null,
                    b.progressMessage != 0 ? context.getString(b.progressMessage) : null,
                    true, false);
        }
        final ProgressDialog progress = dialog;
        final Handler main = new Handler(Looper.getMainLooper());
        final List<View> views = new ArrayList<>();
        try {
            if (b.inflateOnMainThread) {
                layoutPages(views);
            }
        } catch (Exception e) {
            finish(progress, null, e);
            return;
        }
        new Thread(() -> {
            File file = null;
            Exception error = null;
            try {
                if (!b.inflateOnMainThread) {
                    layoutPages(views);
                }
                file = write(views);
            } catch (Exception e) {
                error = e;
            }
            final File result = file;
            final Exception failure = error;
            main.post(() -> finish(progress, result, failure));
        }, "pdf-document").start();
    }

    private void layoutPages(List<View> views) {
        for (AbstractViewRenderer page : b.pages) {
            views.add(page.render(b.renderWidth, b.renderHeight));
        }
    }

    private File write(List<View> views) throws Exception {
        String name = b.filename.endsWith(".pdf") ? b.filename : b.filename + ".pdf";
        File file = new File(b.saveDirectory, name);
        int pageW = b.orientation.pageWidth;
        int pageH = b.orientation.pageHeight;
        float scale = Math.min((float) pageW / b.renderWidth, (float) pageH / b.renderHeight);
        int n = views.size();
        // Objects: 1 catalog, 2 page tree, then per page: page, content, image.
        List<byte[]> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>"));
        for (int i = 0; i < n; i++) {
            View view = views.get(i);
            Bitmap bitmap = Bitmap.createBitmap(b.renderWidth, b.renderHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
            bitmap.recycle();
            int page = 3 + 3 * i;
            float w = b.renderWidth * scale;
            float h = b.renderHeight * scale;
            String draw = String.format(Locale.US, "q %.2f 0 0 %.2f 0 %.2f cm /Im0 Do Q", w, h, pageH - h);
            objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pageW + " " + pageH + "] /Resources << /XObject << /Im0 "
                    + (page + 2) + " 0 R >> >> /Contents " + (page + 1) + " 0 R >>"));
            objects.add(stream("<< /Length " + draw.length() + " >>", ascii(draw)));
            objects.add(stream("<< /Type /XObject /Subtype /Image /Width " + b.renderWidth + " /Height " + b.renderHeight
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size() + " >>", jpeg.toByteArray()));
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write(ascii("%PDF-1.4\n"));
        long[] offsets = new long[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = pdf.size();
            pdf.write(ascii((i + 1) + " 0 obj\n"));
            pdf.write(objects.get(i));
            pdf.write(ascii("\nendobj\n"));
        }
        long xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (long offset : offsets) {
            table.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        pdf.write(ascii(table.toString()));
        try (OutputStream out = new FileOutputStream(file)) {
            pdf.writeTo(out);
        }
        return file;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] stream(String dictionary, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ascii(dictionary + "\nstream\n"));
        out.write(data);
        out.write(ascii("\nendstream"));
        return out.toByteArray();
    }

    private void finish(ProgressDialog progress, File file, Exception error) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (b.listener == null) {
            return;
        }
        if (error != null) {
            b.listener.onError(error);
        } else {
            b.listener.onComplete(file);
        }
    }

    public static class Builder {
        private final List<AbstractViewRenderer> pages = new ArrayList<>();
        private boolean inflateOnMainThread = true;
        private A4_MODE orientation = A4_MODE.PORTRAIT;
        private int progressTitle;
        private int progressMessage;
        private int renderWidth;
        private int renderHeight;
        private File saveDirectory;
        private String filename = "document";
        private Callback listener;

        /** The context that createPdf receives is the one used (dialog, strings). */
        public Builder(Context context) {
        }

        public Builder inflateOnMainThread(boolean onMainThread) {
            inflateOnMainThread = onMainThread;
            return this;
        }

        public Builder orientation(A4_MODE orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder progressTitle(int resId) {
            progressTitle = resId;
            return this;
        }

        public Builder progressMessage(int resId) {
            progressMessage = resId;
            return this;
        }

        public Builder renderWidth(int width) {
            renderWidth = width;
            return this;
        }

        public Builder renderHeight(int height) {
            renderHeight = height;
            return this;
        }

        public Builder saveDirectory(File directory) {
            saveDirectory = directory;
            return this;
        }

        public Builder filename(String filename) {
            this.filename = filename;
            return this;
        }

        public Builder addPage(AbstractViewRenderer page) {
            pages.add(page);
            return this;
        }

        public Builder listener(Callback listener) {
            this.listener = listener;
            return this;
        }

        public PdfDocument create() {
            return new PdfDocument(this);
        }
    }
}
