/*
 * Loads, downsamples, rotates, resizes, crops and saves bitmaps. Decoding reads the bounds first
 * to pick a power-of-two sample size, which keeps large photos from being loaded at full size.
 * compressImageFile chains decoding, EXIF rotation and resizing, then rewrites the same file as
 * JPEG. Other helpers copy a content URI into internal storage, save a bitmap to app-specific
 * external storage and expose a file through a FileProvider.
 */
package br.com.selrino.gestor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

    public static final int RECEIPT_SIZE = 300;

    public static final String TAG = "TAG";

    public static Bitmap decodeBitmapFromBytes(byte[] byteArray, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // With inJustDecodeBounds set, this pass allocates no pixels and returns null; it only
        // fills outWidth and outHeight. A null array throws on byteArray.length.
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // BitmapFactory returns null here if the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
    }

    public static Bitmap decodeBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // This bounds-only pass fills outWidth and outHeight for the sample-size calculation; the
        // real decode below returns null for a missing or unreadable file.
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * The sample size doubles while half of each side, divided by it, still reaches the request,
     * so the decoded image stays at least the requested size on both sides. For example, 4000x3000
     * with a 1000x1000 request becomes 2, because 1500/2 is 750 and falls below 1000. The result
     * decodes to 2000x1500. An image that already fits gets 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap getRotatedImage(Bitmap image, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        // filter set to true smooths the rotated pixels; for 90 and 270 degrees the result's width
        // and height are swapped.
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    public static Bitmap rotateImage(Bitmap image, String sourcePath) throws IOException {
        ExifInterface exif = new ExifInterface(sourcePath);
        // A missing orientation tag defaults to normal. Mirrored and transposed orientations fall
        // to default and return the image unrotated.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return getRotatedImage(image, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return getRotatedImage(image, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return getRotatedImage(image, 270);

            default:
            case ExifInterface.ORIENTATION_NORMAL:
                return image;
        }
    }

    /**
     * Scales the image so its longer side equals maxSize while keeping the ratio. For example,
     * 2000x1500 with maxSize 300 has ratio 1.33 and gives 300x225. Square and portrait images get
     * height maxSize. Integer casts truncate, and images smaller than maxSize are scaled up.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        return  Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static File createFileFromBitmap(Bitmap bitmap, Context context, String fileName) {
        // The file lands in the app-specific external files directory; an existing file with that
        // name is overwritten with JPEG at quality 85, and the method returns null on IOException.
        File file = new File(context.getExternalFilesDir(null), fileName);
        try (FileOutputStream fos = new FileOutputStream(file);
             BufferedOutputStream bos = new BufferedOutputStream(fos)) {

            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            bos.flush();
            bos.close();

            return file;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File uriToFile(Uri uri, Context parentContext, String fileName) throws IOException {

        // Obtain a file to save the output
        File outputFile = new File(parentContext.getFilesDir(), fileName);

        // The content is copied in 1 KB chunks into the internal files directory, overwriting any
        // file with that name. A null stream from the resolver leaves an empty file. IOException
        // propagates after both streams are closed.
        try (InputStream inputStream = parentContext.getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(outputFile)){
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while (inputStream != null && (len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        }

        return outputFile;
    }

    public static Uri getUriForFile(File file, Context context) {
        // The authority must match a FileProvider declared for the app, and the file must lie in
        // one of its configured paths; otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(
                context,
                "br.com.selrino.gestor.provider",
                file);
    }

    public static void compressImageFile(File file, int width, int height) {
        final Bitmap compressedBitmap;

        try {
            // width and height only steer sampling; the final resize makes the longer side equal
            // width. EXIF orientation is read from the file before the file is overwritten below.
            // A failed decode is logged and leaves the file untouched.
            Bitmap bitmap = decodeBitmapFromFile(file.getAbsolutePath(), width, height);
            if (bitmap == null) {
                Log.e(TAG, "compressImageFileError: could not decode " + file.getAbsolutePath());
                return;
            }
            bitmap = rotateImage(bitmap, file.getAbsolutePath());
            compressedBitmap = getResizedBitmap(bitmap, width);
            // The original file is replaced with JPEG at quality 85. Any IOException along the way
            // is logged, not thrown.
            try (FileOutputStream fos = new FileOutputStream(file)) {

                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
                fos.close();
            }

        } catch (IOException e) {
            Log.e(TAG, "compressImageFileError: ", e);
        }
    }

    public static Bitmap cropImage(Bitmap image, View parent, View child) {
        int parentHeight = parent.getHeight();
        int parentWidth = parent.getWidth();
        int childHeight = child.getHeight();
        int childWidth = child.getWidth();
        int childLeft = child.getLeft();
        int childTop = child.getTop();
        int imageHeight = image.getHeight();
        int imageWidth = image.getWidth();
        // The child's rectangle is mapped from view coordinates to image pixels by the same
        // proportion. getLeft and getTop are relative to the child's own parent, so child should
        // sit directly in parent. For example, a 1000x2000 parent, a 500x1000 image and a child at
        // 100,200 sized 400x600 give x 50, y 100, width 200 and height 300. Multiplying before
        // dividing keeps integer precision.
        int deltaHeight = (childHeight * imageHeight / parentHeight);
        int deltaWidth = (childWidth * imageWidth / parentWidth);

        return Bitmap.createBitmap(image,
                (childLeft * imageWidth / parentWidth),
                (childTop * imageHeight / parentHeight),
                deltaWidth,
                deltaHeight);
    }
}
