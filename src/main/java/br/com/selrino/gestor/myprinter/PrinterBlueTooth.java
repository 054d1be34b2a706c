package br.com.selrino.gestor.myprinter;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import br.com.selrino.gestor.enums.EnumPrinterFontType;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

/**
 * Writes ESC/POS commands and text to a Bluetooth printer over a socket that PrinterHelper has
 * already connected (RFCOMM, Serial Port Profile). Each call writes straight to the socket. A
 * failed write is logged and the print goes on with the next call.
 */
public class PrinterBlueTooth {

    private static final String TAG = "PrinterBlueTooth";

    /**
     * Alignment codes used by the print layouts. Anything other than center prints left aligned.
     */
    private static final int ALIGN_CENTER = 100;

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    /**
     * Line spacing in dots. Images are printed in 24-dot bands, so the spacing is set to 24 while
     * an image prints and addLineSpacing has to restore the text spacing afterwards.
     */
    private static final int IMAGE_LINE_SPACING = 24;
    private static final int TEXT_LINE_SPACING = 30;

    /**
     * Printer type "1" (POS printer) uses its own default spacing and takes raster images.
     */
    private static final String POS_PRINTER_TYPE = "1";

    private final BluetoothSocket mSocket;

    public PrinterBlueTooth(BluetoothSocket socket) {
        mSocket = socket;
    }

    /**
     * False when there is no socket or it is not connected. It does not probe the link.
     */
    public boolean isConnected() {
        return mSocket != null && mSocket.isConnected();
    }

    /**
     * Prints the text followed by a line feed. Accents are dropped first (see encodeNonAscii), so
     * "Serviços" prints as "Servicos". Null prints an empty line.
     */
    public void printLn(String text) {
        String line = text == null ? "" : encodeNonAscii(text);
        write(line.getBytes(StandardCharsets.US_ASCII));
        addNewLine();
    }

    public void addNewLine() {
        write(new byte[]{LF});
    }

    public void addNewLines(int count) {
        for (int i = 0; i < count; i++) {
            addNewLine();
        }
    }

    /**
     * 100 centers the following lines; 102 (or any other value) aligns them left.
     */
    public void setAlign(int align) {
        byte position = (byte) (align == ALIGN_CENTER ? 1 : 0);
        write(new byte[]{ESC, 'a', position});
    }

    public void setBold(boolean bold) {
        write(new byte[]{ESC, 'E', (byte) (bold ? 1 : 0)});
    }

    /**
     * Character size: normal is single size, tipo1 double height (long names still fit a line),
     * medium double width and height, and boldmedium double width and height in bold.
     */
    public void setFontSize(EnumPrinterFontType fontType) {
        byte size;
        switch (fontType) {
            case tipo1:
                size = 0x01;
                break;
            case medium:
                size = 0x11;
                break;
            case boldmedium:
                size = 0x11;
                setBold(true);
                break;
            case normal:
            default:
                size = 0x00;
                break;
        }
        write(new byte[]{GS, '!', size});
    }

    /**
     * Sets the text line spacing for the printer type: the printer's default spacing for the POS
     * printer and 30 dots for the others. Called before text that follows an image.
     */
    public void addLineSpacing(String printerType) {
        if (POS_PRINTER_TYPE.equals(printerType)) {
            write(new byte[]{ESC, '2'});
        } else {
            write(new byte[]{ESC, '3', (byte) TEXT_LINE_SPACING});
        }
    }

    /**
     * Prints a bitmap that is already black and white, such as a dithered photo, in the 24-dot
     * band mode every ESC/POS printer accepts.
     */
    public void addBitmap(Bitmap bitmap) {
        printImage(getPixelsSlow(bitmap));
    }

    /**
     * Reads every pixel with getPixel, row by row: pixels[y][x].
     */
    public int[][] getPixelsSlow(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[][] pixels = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y][x] = image.getPixel(x, y);
            }
        }
        return pixels;
    }

    /**
     * Prints the pixels in 24-dot double-density bands (ESC * 33). Each band is one line, so the
     * line spacing is set to 24 dots first and stays so until addLineSpacing is called.
     */
    public void printImage(int[][] pixels) {
        if (pixels.length == 0) {
            return;
        }
        int width = pixels[0].length;
        write(new byte[]{ESC, '3', (byte) IMAGE_LINE_SPACING});
        for (int y = 0; y < pixels.length; y += 24) {
            byte[] band = new byte[5 + width * 3];
            band[0] = ESC;
            band[1] = '*';
            band[2] = 33;
            band[3] = (byte) (width & 0xFF);
            band[4] = (byte) ((width >> 8) & 0xFF);
            int index = 5;
            for (int x = 0; x < width; x++) {
                for (int k = 0; k < 3; k++) {
                    band[index++] = collectSlice(y + k * 8, x, pixels);
                }
            }
            write(band);
            addNewLine();
        }
    }

    /**
     * Prints the bitmap as one raster image (GS v 0), one bit per pixel, eight pixels a byte.
     */
    public void printImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] command = new byte[8 + bytesPerRow * height];
        command[0] = GS;
        command[1] = 'v';
        command[2] = '0';
        command[3] = 0;
        command[4] = (byte) (bytesPerRow & 0xFF);
        command[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        command[6] = (byte) (height & 0xFF);
        command[7] = (byte) ((height >> 8) & 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (isBlack(row[x])) {
                    command[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        write(command);
        addNewLine();
    }

    /**
     * Replaces accented letters by their base letter and drops any other non-ASCII character:
     * "Observação" gives "Observacao".
     */
    public static String encodeNonAscii(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Eight vertical pixels starting at row y, top pixel in the highest bit. Rows below the image
     * print white.
     */
    private byte collectSlice(int y, int x, int[][] pixels) {
        byte slice = 0;
        for (int i = 0; i < 8; i++) {
            int yy = y + i;
            if (yy < pixels.length && isBlack(pixels[yy][x])) {
                slice |= (byte) (1 << (7 - i));
            }
        }
        return slice;
    }

    /**
     * Dark when the average of red, green and blue is below the middle of the range.
     */
    private boolean isBlack(int color) {
        int luminance = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
        return luminance < 128;
    }

    private void write(byte[] bytes) {
        try {
            OutputStream outputStream = mSocket.getOutputStream();
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            Log.d(TAG, "write: ", e);
        }
    }
}
