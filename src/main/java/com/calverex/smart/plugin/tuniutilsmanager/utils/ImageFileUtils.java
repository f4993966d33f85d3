/*
 * Shrinks an image file toward a target box, optionally under a byte limit, then writes it as JPEG
 * or PNG. compressImage first reads only the source bounds to pick a power-of-two sample size and
 * decodes at that size. It then applies scaling and the EXIF rotation in one matrix through
 * convertBitmap. When a byte limit is set, it re-encodes at falling quality until the result fits,
 * and saveBitmap writes the final bitmap. convertBitmap recycles its input whenever it returns a
 * new bitmap, so a bitmap passed to it must not be used afterwards.
 */
package com.calverex.smart.plugin.tuniutilsmanager.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import androidx.annotation.Nullable;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.plugin.tuniutilsmanager.bean.CompressImageToTargetSizeBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {

    private static final String TAG = "ImageFileUtils";

    /**
     * The result covers the target box rather than fitting inside it. The scale ratio is the
     * larger of the two axis ratios, so one side matches its bound and the other is at least as
     * long, and a source smaller than the box is scaled up. If the full decode returns null,
     * nothing is written.
     */
    public static void compressImage(String srcFilePath, String destFilePath, CompressImageToTargetSizeBean compressImageToTargetSizeBean) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode fills only outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcFilePath, options);
        int sourceHeight = options.outHeight;
        int sourceWidth = options.outWidth;

        // After this block finalMaxHeight holds the shorter target side and finalMaxWigth the
        // longer one, whatever order the bean gives them in.
        int finalMaxHeight = compressImageToTargetSizeBean.dstHeight;
        int finalMaxWigth = compressImageToTargetSizeBean.dstWidth;
        if (compressImageToTargetSizeBean.dstWidth < compressImageToTargetSizeBean.dstHeight) {
            finalMaxHeight = compressImageToTargetSizeBean.dstWidth;
            finalMaxWigth = compressImageToTargetSizeBean.dstHeight;
        }
        // For a landscape or square source the two are swapped. From here on finalMaxHeight bounds
        // the source width and finalMaxWigth bounds its height, so the box is oriented like the
        // image. Example: a 1920x1080 target and a 4000x3000 source give a width bound of 1920 and
        // a height bound of 1080.
        if (sourceWidth >= sourceHeight) {
            int tempMaxHeight = finalMaxWigth;
            finalMaxWigth = finalMaxHeight;
            finalMaxHeight = tempMaxHeight;
        }
        int scale = 1;
        if (sourceHeight > finalMaxWigth || sourceWidth > finalMaxHeight) {
            // Example, continuing: 3000/1080 rounds to 3 and 4000/1920 rounds to 2. The minimum is
            // 2, so scale becomes 2 and the decode is about 2000x1500.
            int heightRatio = Math.round((float) sourceHeight / (float) finalMaxWigth);
            int widthRatio = Math.round((float) sourceWidth / (float) finalMaxHeight);
            int sampleSizeExp = Math.min(heightRatio, widthRatio);
            // largest power of two not above the ratio
            while (scale * 2 <= sampleSizeExp) {
                scale *= 2;
            }
        }

        // The second decode reads the pixels at 1/scale of each side.
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        Bitmap sourceBitmap = BitmapFactory.decodeFile(srcFilePath, options);

        // Only EXIF orientations ROTATE_90, ROTATE_180 and ROTATE_270 give a rotation. Any other
        // value, and a file whose EXIF cannot be read, yields 0.
        int rotationDegree = getExifRotation(srcFilePath);
        Bitmap dstBitmap = null;
        if (sourceBitmap != null) {
            int sampledBitmapWidth = sourceBitmap.getWidth();
            int sampledBitmapHeight = sourceBitmap.getHeight();
            // Scaling is skipped only when the sampled bitmap matches both bounds exactly and
            // there is no rotation.
            if (sampledBitmapWidth != finalMaxHeight || sampledBitmapHeight != finalMaxWigth || rotationDegree != 0) {
                // Example, continuing: max(1920/2000, 1080/1500) = max(0.96, 0.72) = 0.96, which
                // gives 1920x1440. The larger ratio is why one side can overshoot its bound.
                float ratio = Math.max(((float) finalMaxHeight / (float) sampledBitmapWidth),
                        ((float) finalMaxWigth / (float) sampledBitmapHeight));
                int finalWidth = Math.round((float) sampledBitmapWidth * ratio);
                int finalHeight = Math.round((float) sampledBitmapHeight * ratio);

                L.i(TAG, "inSampleSize=" + scale + "ratio=" + ratio + ",finalWidth=" + finalWidth +
                        ",finalHeight=" + finalHeight + ",sampled width=" + sampledBitmapWidth + ",sampled height=" +
                        sampledBitmapHeight + ",rotation=" + rotationDegree + "," + srcFilePath + "," + destFilePath);
                Matrix matrix = new Matrix();
                // Scaling is applied before rotation, so finalWidth and finalHeight are
                // pre-rotation sizes, and a 90 or 270 rotation swaps them in the output.
                matrix.postScale((float) finalWidth / (float) sampledBitmapWidth, (float) finalHeight / (float) sampledBitmapHeight);
                matrix.postRotate(rotationDegree);
                dstBitmap = convertBitmap(sourceBitmap, matrix);
                // convertBitmap hands back the source itself when createBitmap runs out of memory,
                // so in that case the source is kept.
                if (dstBitmap != sourceBitmap) {
                    sourceBitmap.recycle();
                }
            } else {
                L.i(TAG, "inSampleSize=" + scale + ",just simple," + srcFilePath + ",rotation=" + rotationDegree);
                if (rotationDegree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationDegree);
                    dstBitmap = convertBitmap(sourceBitmap, matrix);
                } else {
                    dstBitmap = sourceBitmap;
                }
            }
        }
        // A positive imageSize is a byte limit on the encoded output. When it is null or not
        // positive, the bitmap is written once at quality 100.
        if (dstBitmap != null && compressImageToTargetSizeBean.imageSize != null && compressImageToTargetSizeBean.imageSize > 0) {
            ByteArrayOutputStream compressImageOutStream;
            try {
                long streamSize;
                Bitmap compressedBitmap = null;
                int compressQuality = 100;
                try {
                    // lower the quality step by step until the encoded size fits or quality 0 is used
                    do {
                        // The previous pass's bitmap is freed before a new one is made, so only
                        // one trial bitmap is held at a time.
                        if (compressedBitmap != null) {
                            compressedBitmap.recycle();
                        }
                        compressImageOutStream = new ByteArrayOutputStream();
                        dstBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, compressImageOutStream);
                        // Format 1 means PNG. The JPEG bytes from this pass are decoded and
                        // redrawn into an RGB_565 bitmap, and the size tested is that bitmap's PNG
                        // encoding, so the JPEG quality still shapes the PNG's content.
                        if (compressImageToTargetSizeBean.format != null && compressImageToTargetSizeBean.format == 1) {
                            Bitmap reBitmap = BitmapFactory.decodeByteArray(compressImageOutStream.toByteArray(), 0, compressImageOutStream.size());
                            if (reBitmap == null) {
                                // This exception is caught below, so no file is written, while
                                // dstBitmap is still freed in the finally block.
                                throw new IOException("Failed to decode JPEG byte array to Bitmap.");
                            }
                            ByteArrayOutputStream pngOutputStream = new ByteArrayOutputStream();
                            Bitmap convertedBitmap = Bitmap.createBitmap(reBitmap.getWidth(), reBitmap.getHeight(), Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(convertedBitmap);
                            Paint paint = new Paint();
                            canvas.drawBitmap(reBitmap, 0, 0, paint);
                            convertedBitmap.compress(Bitmap.CompressFormat.PNG, 100, pngOutputStream);
                            streamSize = pngOutputStream.size();
                            reBitmap.recycle();
                            pngOutputStream.close();

                            compressedBitmap = convertedBitmap;
                        } else {
                            streamSize = compressImageOutStream.size();
                            compressedBitmap = BitmapFactory.decodeByteArray(compressImageOutStream.toByteArray(), 0, compressImageOutStream.size());
                        }

                        compressImageOutStream.close();
                        // Quality steps through 100, 90, down to 0, giving at most eleven passes.
                        // After the pass at 0 the value is -10, and the loop stops even if the
                        // limit is not met. Example: with a 200000-byte limit and sizes of 500000,
                        // 300000 and 180000, the loop stops after the pass at 80, leaving 70.
                        compressQuality = compressQuality - 10;

                        L.i("ImageUtil", "imageSize: " + compressImageToTargetSizeBean.imageSize +
                                " streamSize: " + streamSize +
                                ", quality: " + compressQuality +
                                ", format: " + compressImageToTargetSizeBean.format);
                    } while (streamSize > compressImageToTargetSizeBean.imageSize && compressQuality >= 0);
                    // compressQuality + 10 is the quality of the last pass, 80 in the example. For
                    // PNG the RGB_565 bitmap is written; for JPEG, dstBitmap is re-encoded at that
                    // quality.
                    saveBitmap(destFilePath, compressQuality + 10,
                            compressImageToTargetSizeBean.format != null && compressImageToTargetSizeBean.format == 1 ? compressedBitmap : dstBitmap,
                            compressImageToTargetSizeBean.format);
                    compressedBitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                // This runs on success and on failure alike, so the scaled bitmap is freed
                // whenever this branch is entered.
                dstBitmap.recycle();
            }
        } else if (dstBitmap != null) {
            saveBitmap(destFilePath, 100, dstBitmap, compressImageToTargetSizeBean.format);
            dstBitmap.recycle();
        }
    }

    /**
     * Returns a new bitmap with the matrix applied and filtering on, recycling src when a new
     * bitmap was made. On OutOfMemoryError it returns src untouched, and for a null src it returns
     * null.
     */
    private static Bitmap convertBitmap(Bitmap src, Matrix matrix) {
        Bitmap result = null;
        if (null != src) {
            try {
                int width = src.getWidth();
                int height = src.getHeight();
                result = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
                if (src != result) {
                    src.recycle();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                result = src;
            }
        }
        return result;
    }

    private static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Any format other than 1, null included, writes JPEG at compressQuality, and format 1 writes
     * PNG. An existing file at the path is deleted first. IOException is printed and not rethrown,
     * so the caller gets no sign that a write failed.
     */
    private static void saveBitmap(String destFilePath, int compressQuality, Bitmap bmp, @Nullable Integer format) {
        File file = new File(destFilePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);

            if (format == null || format != 1) {
                bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
            } else {
                bmp.compress(Bitmap.CompressFormat.PNG, compressQuality, out);
            }
            L.d(TAG, "saveFile size:" + file.length());
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
