/*
 * Prepares bitmaps for sharing. bmpToByteArray can scale a bitmap into an 80-pixel box and then
 * encodes it as full-quality JPEG bytes. compressBitmap lowers JPEG quality until the encoding
 * fits a kilobyte limit, writes the result to a timestamped file in the external cache, and reads
 * that file back through convertFromFile. calculateInSampleSize and decodeSampledBitmapFromFile do
 * a two-pass decode that reads the image bounds before it loads any pixels.
 */
package com.calverex.share.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class BitmapUtils {

  /**
   * Length in pixels of the thumbnail's longer side in bmpToByteArray; the other side keeps the
   * aspect ratio.
   */
  private static final int THUMB_WIDTH_HEIGHT = 80;
  private static final int THUMB_MAX_SIZE = 32;

  private static final int WX_SINGLE_WIDTH_HEIGHT = 180;
  private static final int WX_SINGLE_MAX_SIZE = 1024;

  private static final int WB_SINGLE_WIDTH_HEIGHT = 1024;
  private static final int WB_SINGLE_MAX_SIZE = 2048;

  public BitmapUtils() {}

  /**
   * Always scales to a thumbnail, and the caller's bitmap is recycled.
   */
  public static byte[] bmpToByteArray(@NonNull final Bitmap bitmap) {
    return bmpToByteArray(bitmap, true);
  }

  /**
   * The caller's bitmap is recycled in both branches: the scaled branch recycles it directly, and
   * the unscaled branch recycles it after encoding. Callers must not draw or reuse it after this
   * call. The JPEG is always written at quality 100.
   */
  public static byte[] bmpToByteArray(@NonNull final Bitmap originBitmap, final boolean needRecycle) {
    Bitmap bitmap = originBitmap;
    if (needRecycle) {
      // 按比例缩放到缩略图尺寸，并回收原图
      int width = bitmap.getWidth(), height = bitmap.getHeight();
      int newWidth, newHeight;
      if (width > height) {
        newWidth = THUMB_WIDTH_HEIGHT;
        // Integer division rounds down, so 400x100 gives 100*80/400 = 20 and the thumbnail is
        // 80x20. A 1000x5 strip would give 0, and Math.max raises it to 1 because
        // createScaledBitmap needs positive sizes.
        newHeight = Math.max(1, height * THUMB_WIDTH_HEIGHT / width);
      } else {
        // Square images also take this branch, so a 200x200 image becomes 80x80.
        newWidth = Math.max(1, width * THUMB_WIDTH_HEIGHT / height);
        newHeight = THUMB_WIDTH_HEIGHT;
      }
      final Bitmap finalBmp = bitmap;
      bitmap = Bitmap.createScaledBitmap(finalBmp, newWidth, newHeight, true);
      // The full-size pixels are freed only after the scaled copy exists.
      finalBmp.recycle();
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    // The encoded bytes are already in baos, so the bitmap can be freed here. It is the scaled
    // copy, or the caller's original when needRecycle is false.
    bitmap.recycle();
    final byte[] imageBytes = baos.toByteArray();
    try {
      // Closing a ByteArrayOutputStream has no effect, and any exception is only logged.
      baos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return imageBytes;
  }

  /**
   * Returns the ceiling of the larger of the two ratios, or 1 when the image already fits. For a
   * 4000x3000 image with a requested 1000x1000, the ratios are 4 and 3, so the result is 4.
   */
  private static int calculateInSampleSize(
      @NonNull BitmapFactory.Options options, @IntRange(from = 0) int reqWidth,
      @IntRange(from = 0) int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {

      // Calculate ratios of height and width to requested height and width
      final int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);
      final int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);

      // Choose the larger ratio as inSampleSize value, so that both
      // dimensions of the decoded image fit within the requested size.
      inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
    }

    return inSampleSize;
  }

  /**
   * Starts at quality 100 and steps down by 4 while the encoding, measured as bytes divided by
   * 1024, is at least maxSize KB. For example, with maxSize 32 and a 50 KB encoding at 100, it
   * tries 96, 92 and so on. The chosen quality is encoded again into the cache file, and the file
   * is decoded into a new Bitmap. The input image is not recycled. If the file cannot be opened,
   * the error is only logged and the result is null.
   */
  public static Bitmap compressBitmap(@NonNull Context context, @NonNull Bitmap image,
      int maxSize) {
    OutputStream out = null;
    String filePath = getImageCachePath(context);
    // Creates the "share" cache directory, which getImageCachePath does not create itself.
    new File(filePath).getParentFile().mkdirs();
    try {
      out = new FileOutputStream(filePath);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int options = 100;
      // Compress and check if we need to adjust quality
      image.compress(Bitmap.CompressFormat.JPEG, options, baos);
      // After 25 steps the quality reaches 0, the loop ends without encoding again, and 0 is used
      // for the file.
      while (baos.toByteArray().length / 1024f >= maxSize) {
        options -= 4;
        // Clears the buffer so that each pass measures only the latest encoding.
        baos.reset(); // Reinitialize the ByteArrayOutputStream
        // to the beginning
        if (options <= 0) {
          break;
        }
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
      }
      image.compress(Bitmap.CompressFormat.JPEG, options, out);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      try {
        if (out != null) {
          out.flush();
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return convertFromFile(filePath);
  }

  /**
   * Decodes the whole file at full resolution in ARGB_8888 through its file descriptor. Returns
   * null when the file cannot be opened or decoded; errors are only logged.
   */
  public static Bitmap convertFromFile(@NonNull String filepath) {
    Bitmap bitmap = null;

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inDither = false;
    options.inPurgeable = true;
    options.inInputShareable = true;
    FileInputStream is = null;
    File file = new File(filepath);
    try {
      is = new FileInputStream(file);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    if (is != null) {
      try {
        bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, options);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  /**
   * The first decodeFile call only fills outWidth and outHeight without loading pixels. The second
   * call decodes with the sample size computed from them.
   */
  private static Bitmap decodeSampledBitmapFromFile(
      @NonNull String filePath, @IntRange(from = 0) int reqWidth, @IntRange(from = 0) int reqHeight) {
    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);

    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(filePath, options);
  }

  private static String getImageCachePath(@NonNull Context context) {
    // The name is unique only per millisecond. The "share" directory is not created here;
    // compressBitmap creates it before opening the file.
    return String.valueOf(context.getExternalCacheDir())
        + File.separator
        + "share"
        + File.separator
        + "temp"
        + System.currentTimeMillis()
        + ".jpg";
  }
}
