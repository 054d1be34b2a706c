/*
 * Stand-in for the floyd-steinberg-dithering library (com.askjeffreyliu), which no registry serves:
 * only the member the app calls. Turns a picture into black and white pixels for the thermal
 * printer, spreading each pixel's rounding error over its neighbours (Floyd-Steinberg).
 */
package com.askjeffreyliu.floydsteinbergdithering;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Utils {

    public Bitmap floydSteinbergDithering(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        float[][] grey = new float[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = source.getPixel(x, y);
                grey[y][x] = 0.299f * Color.red(pixel) + 0.587f * Color.green(pixel) + 0.114f * Color.blue(pixel);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float old = grey[y][x];
                float chosen = old < 128 ? 0 : 255;
                float error = old - chosen;
                result.setPixel(x, y, chosen == 0 ? Color.BLACK : Color.WHITE);
                if (x + 1 < width) grey[y][x + 1] += error * 7 / 16;
                if (y + 1 < height) {
                    if (x > 0) grey[y + 1][x - 1] += error * 3 / 16;
                    grey[y + 1][x] += error * 5 / 16;
                    if (x + 1 < width) grey[y + 1][x + 1] += error / 16;
                }
            }
        }
        return result;
    }
}
