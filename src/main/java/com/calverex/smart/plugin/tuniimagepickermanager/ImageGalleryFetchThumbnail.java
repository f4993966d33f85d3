/*
 * Builds a thumbnail file from an image or a video on an IO thread and reports the outcome through
 * one of two callbacks. fetchThumbnail checks the paths and reads mediaType, width and height from
 * the map, falling back to defaults. For images it decodes subsampled, scales and center-crops to
 * the requested size, then rotates by EXIF orientation. For videos it takes a mini-kind frame.
 * Either bitmap is written as JPEG at quality 100 to thumbnailPath and recycled. Callbacks run on
 * the IO thread, and media types other than 1 and 3 invoke neither callback.
 */
package com.calverex.smart.plugin.tuniimagepickermanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calverex.smart.asynclib.schedulers.ThreadEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ImageGalleryFetchThumbnail {

  /**
   * Only the three pure rotations give a non-zero angle. Flipped or transposed orientations and
   * unreadable files give 0.
   */
  private int getExifRotation(String imagePath) {
    int degree = 0;
    try {
      ExifInterface exif = new ExifInterface(imagePath);
      int orientation =
          exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          degree = 90;
          break;

        case ExifInterface.ORIENTATION_ROTATE_180:
          degree = 180;
          break;

        case ExifInterface.ORIENTATION_ROTATE_270:
          degree = 270;
          break;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return degree;
  }

  private Bitmap getImageThumbnail(String imagePath, int width, int height) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imagePath, options);

    int originalWidth = options.outWidth;
    int originalHeight = options.outHeight;

    // Taking the smaller ratio keeps both decoded sides at least the target size. For example,
    // 4000x3000 to 100x100 gives 40 and 30, so the ratio is 30. BitmapFactory rounds that down to
    // 16, which decodes to 250x188.
    int widthRatio = originalWidth / width;
    int heightRatio = originalHeight / height;

    int ratio = Math.min(widthRatio, heightRatio);
    // A ratio of 0 means the source is smaller than the target on some side, so the image is
    // decoded at full size.
    options.inSampleSize = ratio > 0 ? ratio : 1;
    options.inJustDecodeBounds = false;
    Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath, options);
    if (originalBitmap == null) {
      return null;
    }

    // The source is scaled and center-cropped to exactly width x height. The following check
    // recycles the source only when a different bitmap came back.
    Bitmap bitmap =
        ThumbnailUtils.extractThumbnail(originalBitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    if (bitmap != originalBitmap) {
      originalBitmap.recycle();
    }

    // Rotation comes after cropping, so at 90 or 270 degrees the output's sides are swapped. A
    // 100x200 request then yields 200x100.
    int rotateDegree = getExifRotation(imagePath);
    return rotateBitmap(bitmap, rotateDegree);
  }

  private Bitmap rotateBitmap(Bitmap bitmap, int degree) {
    if (degree == 0 || bitmap == null) {
      return bitmap;
    }
    Matrix m = new Matrix();
    m.postRotate(degree);
    try {
      // If createBitmap returns the same instance, it is not recycled. On OutOfMemoryError the
      // unrotated bitmap is returned.
      Bitmap rotatedBitmap =
          Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
      if (bitmap != rotatedBitmap) {
        bitmap.recycle();
        return rotatedBitmap;
      } else {
        return bitmap;
      }
    } catch (OutOfMemoryError ex) {
      ex.printStackTrace();
    }
    return bitmap;
  }

  /**
   * The output is always JPEG, whatever the extension of filePath. The result is compress's own
   * success flag, or false on IOException.
   */
  private static boolean saveBitmap(String filePath, Bitmap bitmap) {
    File file = new File(filePath);
    try {
      FileOutputStream out = new FileOutputStream(file);
      boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
      return written;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 异步获取图片的缩略图，第一个参数是原始文件路径，比如/sdcard/pic.jpg 第二个参数是生成后的缩略图路径，比如/sdcard/pic_small.jpg，<br>
   * 第三个参数是各种取值：</p>
   * 1.key(width) 图片缩略图宽度,单位是像素,如果不传默认是100</p>
   * 2.key(height) 图片缩略图高度,单位是像素,如果不传默认是100</p>
   * 3.key(mediaType) 资源类型 如果不传默认是1 类型说明如下：</p> 1: 图片 3: 视频首帧缩略图,其他类型不处理</p>
   */
  public void fetchThumbnail(
      @NonNull final String srcPath,
      @NonNull final String thumbnailPath,
      @NonNull final HashMap<String, Object> parameters,
      @NonNull Function2<? super String, ? super Integer, Unit> successCallback,
      @NonNull Function2<? super String, ? super Integer, Unit> failCallback) {
    // Empty paths fail at once on the calling thread, before any IO work is scheduled.
    if (TextUtils.isEmpty(thumbnailPath) || TextUtils.isEmpty(srcPath)) {
      failCallback.invoke("invalid path", -1);
      return;
    }
    // A value that is present but not an Integer, such as a Long or a String, falls back to the
    // default like a missing key.
    final int mediaType;
    if (parameters.containsKey("mediaType")) {
      Object obj = parameters.get("mediaType");
      if (obj instanceof Integer) {
        mediaType = (int) obj;
      } else {
        mediaType = 1;
      }
    } else {
      mediaType = 1;
    }
    final int width;
    if (parameters.containsKey("width")) {
      Object obj = parameters.get("width");
      if (obj instanceof Integer) {
        width = (int) obj;
      } else {
        width = 100;
      }
    } else {
      width = 100;
    }
    final int height;
    if (parameters.containsKey("height")) {
      Object obj = parameters.get("height");
      if (obj instanceof Integer) {
        height = (int) obj;
      } else {
        height = 100;
      }
    } else {
      height = 100;
    }
    if (3 == mediaType) {
      ThreadEnv.io()
          .execute(
              new Runnable() {
                @Override
                public void run() {
                  // The width and height parameters are not applied here. The video frame is saved
                  // at the size ThumbnailUtils returns.
                  Bitmap frame = ThumbnailUtils.createVideoThumbnail(srcPath, MediaStore.Images.Thumbnails.MINI_KIND);
                  if (frame != null) {
                    boolean saved = saveBitmap(thumbnailPath, frame);
                    frame.recycle();
                    if (saved) {
                      successCallback.invoke(thumbnailPath, 0);
                    } else {
                      failCallback.invoke("save thumbnail failed", -1);
                    }
                  } else {
                    failCallback.invoke("invalid path", -1);
                  }
                }
              });
    } else if (1 == mediaType) {
      ThreadEnv.io()
          .execute(
              () -> {
                // A source that cannot be decoded yields null and is reported as "invalid path".
                Bitmap bitmap = getImageThumbnail(srcPath, width, height);
                if (bitmap != null) {
                  boolean saved = saveBitmap(thumbnailPath, bitmap);
                  bitmap.recycle();
                  if (saved) {
                    successCallback.invoke(thumbnailPath, 0);
                  } else {
                    failCallback.invoke("save thumbnail failed", -1);
                  }
                } else {
                  failCallback.invoke("invalid path",-1);
                }
              });
    }
  }
}
