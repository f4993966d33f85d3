package com.calverex.smart.plugin.tuniutilsmanager.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Image helpers of the utils plugin: turning a bitmap, writing it back to a file, and opening an
 * encrypted device image with its key (the same file form the upload plugin writes).
 */
public class EncryptUtils {

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap over the file at path: PNG for a .png path, otherwise JPEG. */
    public static boolean saveBitmapFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** @return the decrypted file, or null when the data doesn't open with the key */
    public static File decryptFile(String encryptKey, InputStream inputStream, File file) {
        return com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.EncryptUtils.decryptFile(
                encryptKey.getBytes(StandardCharsets.UTF_8), inputStream, file);
    }
}
