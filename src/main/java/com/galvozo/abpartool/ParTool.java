/*
 * Converts images into byte formats through a native library: bitmaps or encoded image bytes are
 * flattened into ARGB bytes in Java, then passed with their size and a background color to native
 * code. The library is loaded when the class initializes, before any method can run.
 */
package com.galvozo.abpartool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvozo.abpartool.utils.ImageUtils;

public class ParTool {


    @Nullable
    public static native byte[] rawToRle(@NonNull byte[] raw, int logoWidth, int logoHeight, int backgroundColor);

    /**
     * Passes the bitmap's own width and height, so the byte count always equals width times height
     * times four.
     */
    public static byte[] bitmapToRle(Bitmap bitmap, int backgroundColor) {
        byte[] raw = ImageUtils.bitmapToArgb(bitmap);
        return rawToRle(raw, bitmap.getWidth(), bitmap.getHeight(), backgroundColor);
    }

    @Nullable
    public static native byte[] rawToPar(@NonNull byte[] raw, int width, int height, boolean upside, boolean linear, boolean leftToRight);

    @Nullable
    public static native byte[] rawToParv3(@NonNull byte[] raw, int width, int height, boolean linear, boolean leftToRight);

    static {
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("abpartool");
    }

    public static byte[] byteArrayToRle(byte[] data, int backgroundColor) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        byte[] rle = null;
        // Returns null when BitmapFactory cannot decode the bytes; data itself must not be null,
        // because its length is read.
        if (bitmap != null){
            rle = bitmapToRle(bitmap, backgroundColor);
        }
        return rle;
    }

}
