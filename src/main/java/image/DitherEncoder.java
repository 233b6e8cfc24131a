/*
 * Turns a bitmap into an uncompressed 1-bit BMP. It narrows the image to the given width while
 * keeping its aspect ratio, and converts each pixel to gray with GrayConverter. It then dithers
 * the grays into a black and white mask with Floyd-Steinberg error diffusion and packs that mask
 * into BMP bytes. The bytes are returned and, when a target path is given, also written there.
 */
package image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Encodes an image as a 1-bit BMP for the cloud label printers: scaled down to the given width,
 * dithered (Floyd-Steinberg) to black and white, and also written to the target file.
 */
public class DitherEncoder {

    public byte[] encode(Bitmap source, int width, String targetFile) {
        Bitmap bitmap = source;
        if (width > 0 && source.getWidth() > width) {
            // For example, a 400x300 image at width 200 gets height 300 * 200 / 400 = 150;
            // Math.max keeps a very flat image from reaching height 0.
            int height = Math.max(1, source.getHeight() * width / source.getWidth());
            bitmap = Bitmap.createScaledBitmap(source, width, height, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] gray = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            gray[i] = GrayConverter.luminance(pixels[i]);
        }
        boolean[] black = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int value = gray[i];
                // The threshold is 128, with anything below it black; the gap to 0 or 255 is
                // carried to neighbours not yet visited.
                int out = value < 128 ? 0 : 255;
                black[i] = out == 0;
                int error = value - out;
                // The error is split in integer sixteenths of 7, 3, 5 and 1; an error of 100 gives
                // 43, 18, 31 and 6, and the truncated remainder is dropped.
                spread(gray, w, h, x + 1, y, error * 7 / 16);
                spread(gray, w, h, x - 1, y + 1, error * 3 / 16);
                spread(gray, w, h, x, y + 1, error * 5 / 16);
                spread(gray, w, h, x + 1, y + 1, error / 16);
            }
        }
        byte[] bmp = toBmp(black, w, h);
        if (targetFile != null) {
            try (FileOutputStream out = new FileOutputStream(targetFile)) {
                out.write(bmp);
            } catch (IOException ignored) {
                // the bytes are still returned
            }
        }
        return bmp;
    }

    private static void spread(int[] gray, int w, int h, int x, int y, int error) {
        if (x >= 0 && x < w && y < h) {
            gray[y * w + x] += error;
        }
    }

    /** A bottom-up 1 bit per pixel BMP with a black (0) and white (1) palette. */
    private static byte[] toBmp(boolean[] black, int w, int h) {
        // Each row is padded to a multiple of 4 bytes; width 100 needs 13 bytes of bits and gets
        // 16.
        int rowBytes = ((w + 31) / 32) * 4;
        int dataSize = rowBytes * h;
        // A 14-byte file header, a 40-byte info header and a 2-entry palette of 4 bytes each.
        int offset = 14 + 40 + 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream(offset + dataSize);
        out.write('B');
        out.write('M');
        writeInt(out, offset + dataSize);
        writeInt(out, 0);
        writeInt(out, offset);
        writeInt(out, 40);
        writeInt(out, w);
        writeInt(out, h);
        out.write(1);
        out.write(0);
        out.write(1);
        out.write(0);
        writeInt(out, 0);
        writeInt(out, dataSize);
        writeInt(out, 2835);
        writeInt(out, 2835);
        // Two palette colours are used: entry 0 is black and entry 1 is white, written at the end
        // of the header.
        writeInt(out, 2);
        writeInt(out, 0);
        writeInt(out, 0);
        writeInt(out, 0x00FFFFFF);
        // A positive height means bottom-up storage, so the last image row is written first.
        for (int y = h - 1; y >= 0; y--) {
            byte[] row = new byte[rowBytes];
            for (int x = 0; x < w; x++) {
                if (!black[y * w + x]) {
                    // The most significant bit is the leftmost pixel, and a set bit selects
                    // palette entry 1, white.
                    row[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            out.write(row, 0, rowBytes);
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        // Written little-endian: ByteArrayOutputStream.write keeps only the low 8 bits of each
        // shifted value.
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }
}
