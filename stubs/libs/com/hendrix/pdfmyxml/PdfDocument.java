/*
 * Stand-in for the pdfmyxml library (com.hendrix:pdfmyxml), which no registry serves. Written for
 * this app from the calls it makes. createPdf shows a progress dialog, has each page renderer lay
 * its view out at the render size, draws each view scaled onto an A4 page of an
 * android.graphics.pdf.PdfDocument, writes it to saveDirectory/filename.pdf on a worker thread
 * and reports the file (or the failure) to the Callback on the main thread. With
 * inflateOnMainThread(true) the views are inflated and laid out on the calling (main) thread,
 * otherwise on the worker thread too.
 */
package com.hendrix.pdfmyxml;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.hendrix.pdfmyxml.viewRenderer.AbstractViewRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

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
        float scale = Math.min((float) b.orientation.pageWidth / b.renderWidth,
                (float) b.orientation.pageHeight / b.renderHeight);
        android.graphics.pdf.PdfDocument pdf = new android.graphics.pdf.PdfDocument();
        try {
            int number = 1;
            for (View view : views) {
                android.graphics.pdf.PdfDocument.Page page = pdf.startPage(
                        new android.graphics.pdf.PdfDocument.PageInfo.Builder(
                                b.orientation.pageWidth, b.orientation.pageHeight, number++).create());
                Canvas canvas = page.getCanvas();
                canvas.scale(scale, scale);
                view.draw(canvas);
                pdf.finishPage(page);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                pdf.writeTo(out);
            }
        } finally {
            pdf.close();
        }
        return file;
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
