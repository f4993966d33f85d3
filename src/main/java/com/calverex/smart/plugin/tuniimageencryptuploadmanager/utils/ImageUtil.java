package com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CompressImageBean;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Still-image work of the upload plugin: re-encoding an image, and cutting out, turning and scaling
 * a rectangle of it. Format 1 is PNG, anything else JPEG.
 */
public class ImageUtil {
    private static final int JPEG_QUALITY = 80;

    /** Re-encodes the image at src into dst in the bean's format. */
    public static boolean compressImage(String src, String dst, CompressImageBean bean) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        return save(bitmap, dst, bean.format);
    }

    /**
     * Cuts rect out of the image at src, turns it by rotate degrees, scales it to the output size
     * and writes it to dst.
     */
    public static boolean cropImage(String src, String dst, Rect rect, Integer format, Integer rotate,
                                    Integer outputWidth, Integer outputHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        Rect bounds = new Rect(rect);
        if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || bounds.isEmpty()) {
            return false;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        if (rotate != null && rotate % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            cropped = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);
        }
        if (outputWidth != null && outputHeight != null && outputWidth > 0 && outputHeight > 0
                && (outputWidth != cropped.getWidth() || outputHeight != cropped.getHeight())) {
            cropped = Bitmap.createScaledBitmap(cropped, outputWidth, outputHeight, true);
        }
        return save(cropped, dst, format);
    }

    private static boolean save(Bitmap bitmap, String dst, Integer format) {
        boolean png = format != null && format == 1;
        try (FileOutputStream out = new FileOutputStream(dst)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    png ? 100 : JPEG_QUALITY, out);
        } catch (IOException e) {
            return false;
        }
    }
}
