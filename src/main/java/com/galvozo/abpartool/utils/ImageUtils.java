/*
 * Flattens a bitmap into four bytes per pixel, row by row from the top, each pixel written as
 * alpha, red, green, blue.
 */
package com.galvozo.abpartool.utils;

import android.graphics.Bitmap;

public class ImageUtils {

    public static byte[] bitmapToArgb(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);

        byte[] hex = new byte[w * h * 4];
        int i = 0;
        for (int rgb : argb) {
            // Example: the pixel 0x80FF2000 gives the bytes 0x80, 0xFF, 0x20, 0x00.
            hex[i++] = (byte) ((rgb >> 24) & 0xff);
            hex[i++] = (byte) ((rgb >> 16) & 0xff);
            hex[i++] = (byte) ((rgb >> 8) & 0xff);
            hex[i++] = (byte) (rgb & 0xff);
        }
        return hex;
    }
}
