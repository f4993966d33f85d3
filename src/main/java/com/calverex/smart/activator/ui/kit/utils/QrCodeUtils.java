/*
 * Renders text as a QR code bitmap, with opaque black modules on a transparent background, encoded
 * as UTF-8 with no quiet-zone margin.
 */
package com.calverex.smart.activator.ui.kit.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码生成
 */
public final class QrCodeUtils {

    private QrCodeUtils() {}

    public static Bitmap createQRCode(String content, int size) throws WriterException {
        Bitmap bitmap = null;
        Hashtable<EncodeHintType,Object> qrParam  =  new  Hashtable<EncodeHintType,Object>();
        qrParam.put(EncodeHintType.CHARACTER_SET, "utf-8");
        qrParam.put(EncodeHintType.MARGIN, 0);
        // Throws WriterException when the content cannot be encoded; the matrix size is read back
        // below instead of being assumed to equal size.
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, qrParam);
        int width = matrix.getWidth();
        int hight = matrix.getHeight();
        int[] pix = new int[width*hight];
        for (int j = 0; j < hight; j++) {
            for (int i = 0; i < width; i++) {
                // Pixels are indexed row by row: with width 200, module (3,2) lands at pix[403],
                // and entries left unset stay 0, which is fully transparent in ARGB_8888.
                if (matrix.get(i, j)) {
                    pix[j*width+i] = 0xff000000;
                }
            }
        }
        bitmap = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pix, 0, width, 0, 0, width, hight);
        return bitmap;
    }
}
