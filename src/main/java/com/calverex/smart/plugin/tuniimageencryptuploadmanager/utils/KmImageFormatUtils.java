package com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calverex.smart.android.common.utils.L;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片格式转换 + MIME 检测 + 后缀映射
 *
 * <p>将图片文件转换为目标格式（PNG/JPG），同时负责：
 * <ol>
 *   <li>通过 {@link BitmapFactory.Options#inJustDecodeBounds} 检测文件真实 MIME</li>
 *   <li>格式匹配时仅重命名加后缀，避免重复编码有损（JPEG）</li>
 *   <li>格式不匹配时通过 Bitmap 解码 + 压缩转换</li>
 *   <li>处理后的文件统一加格式后缀（.png/.jpg），方便后续流程识别 MIME</li>
 * </ol>
 * 通过压缩前探测尺寸采样：<br/>
 * 1. 不设上限，也不主动缩小。<br/>
 * 2. 只有评估需要的内存 > 64 MB 的时候才触发压缩。<br/>
 * 3. 评估方法：对比原始像素数与 64 MB 预算的比例，用 2 的幂次算 sampleSize。<br/>
 * 4. 这样图片默认不被压缩，只有过大的才会被压缩。
 */
public final class KmImageFormatUtils {

  private static final String TAG = "KmImageFormatUtils";

  /** 最大解码内存限制 (字节) */
  private static final long MAX_DECODE_BYTES = 64 * 1024 * 1024;

  public static final int FORMAT_PNG = 0;
  public static final int FORMAT_JPG = 1;

  public static final String MIME_PNG = "image/png";
  public static final String MIME_JPEG = "image/jpeg";

  /**
   * A null format or any value other than FORMAT_JPG maps to PNG.
   */
  public static String formatToMime(Integer format) {
    if (format != null && format == FORMAT_JPG) return MIME_JPEG;
    return MIME_PNG;
  }

  public static String toExtension(String mime) {
    // Any MIME other than JPEG, including null or an undetected type, gets ".png".
    return MIME_JPEG.equals(mime) ? ".jpg" : ".png";
  }

  /**
   * 检测图片文件的 MIME 类型（不解码像素）。
   *
   * @param file 图片文件
   * @return MIME 类型字符串，文件为 null、不存在或检测失败时返回 {@code null}
   */
  public static String detectMimeType(File file) {
    if (file == null || !file.exists()) return null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    // Stays null when the decoder cannot read a header, so callers must handle null.
    return options.outMimeType;
  }

  /**
   * 处理图片文件：格式匹配时仅重命名加后缀，不匹配时转换格式再加后缀。
   *
   * <p>处理流程：
   * <ol>
   *   <li><b>探测 MIME</b> —— 通过 {@code inJustDecodeBounds=true} 只读取图片边界信息，
   *       不解码像素数据。</li>
   *   <li><b>分支判断</b> —— 如果探测出的 MIME 已经与目标一致（或无法探测），仅 {@code renameTo} 加上后缀名，
   *       跳过 Bitmap 解码和重新编码。JPEG 的有损压缩不被二次触发，质量得以保留；
   *       PNG 本来就是无损，省去编码开销。</li>
   *   <li><b>转换分支</b> —— 格式不匹配时（如 APP 传 PNG 但实际文件是 JPEG），
   *       才真正进行 Bitmap 解码 + {@code compress()} 转换成目标格式。</li>
   *   <li><b>统一加后缀</b> —— 处理后带上 .jpg/.png 后缀，方便后续流程识别 MIME。</li>
   * </ol>
   *
   * @param file   源图片文件
   * @param format 目标格式常量（{@link #FORMAT_PNG} 或 {@link #FORMAT_JPG}）
   * @return 处理后的文件（带后缀）；文件为 null 或不存在时返回 {@code null}；重命名失败时返回原文件
   */
  public static File processFile(File file, Integer format) {
    if (file == null || !file.exists()) return null;
    String targetMime = formatToMime(format);
    String currentMime = detectMimeType(file);
    // An undetectable MIME is not converted; the file is only renamed with the target extension.
    boolean needConvert = currentMime != null && !targetMime.equals(currentMime);
    String ext = toExtension(targetMime);
    // The extension is appended to the full name, so "a.tmp" becomes "a.tmp.jpg".
    File dst = new File(file.getParent(), file.getName() + ext);

    if (needConvert) {
      L.d(TAG, "processFile: convert " + currentMime + " -> " + targetMime);
      // Returns null on any failure, which sends processing to the rename fallback with the
      // detected extension.
      File converted = convertTo(file, dst, targetMime);
      if (converted != null) {
        FileUtils.delFile(file); // 删除原始文件，避免重复占用磁盘
        return converted;
      }
      // 转换失败时回退：仅加后缀，保留原始格式
      return renameWithExtension(file);
    } else {
      // 格式已对，只需加后缀
      if (file.renameTo(dst)) {
        return dst;
      }
      return file;
    }
  }

  /**
   * 将图片文件重命名加上检测到的正确 MIME 后缀。
   *
   * <p>当 {@link #processFile} 转换失败时作为回退策略使用。
   * 此方法仅重命名，不修改文件内容。
   *
   * @param file 源图片文件
   * @return 带后缀的新文件，重命名失败返回原文件
   */
  public static File renameWithExtension(File file) {
    if (file == null || !file.exists()) return file;
    String currentMime = detectMimeType(file);
    String ext = toExtension(currentMime);
    File dst = new File(file.getParent(), file.getName() + ext);
    if (file.renameTo(dst)) {
      L.d(TAG, "renamed -> " + dst.getName());
      return dst;
    }
    return file;
  }

  public static File convertTo(File src, File dst, String targetMime) {
    if (src == null || !src.exists()) return null;

    String detectedMime = detectMimeType(src);
    // processFile reaches this method only when the MIME differs, so this branch serves direct
    // calls.
    if (targetMime.equals(detectedMime)) {
      return src.renameTo(dst) ? dst : src;
    }

    // 尝试 Bitmap 解码 + 压缩
    Bitmap bmp = null;
    try {
      // 第一次解码：只读取边界
      BitmapFactory.Options bo = new BitmapFactory.Options();
      bo.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(src.getAbsolutePath(), bo);

      // 计算采样率 + 实际解码
      bo.inSampleSize = calcSampleSize(bo.outWidth, bo.outHeight);
      // The same options object carries the computed inSampleSize; bounds-only mode must be
      // cleared or decodeFile returns no bitmap.
      bo.inJustDecodeBounds = false;
      bmp = BitmapFactory.decodeFile(src.getAbsolutePath(), bo);
      if (bmp == null) {
        L.e(TAG, "convertTo: decode failed");
        return null;
      }
      Bitmap.CompressFormat cf =
          MIME_PNG.equals(targetMime) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
      try (FileOutputStream fos = new FileOutputStream(dst)) {
        // PNG is lossless and ignores the quality value; JPEG is written at maximum quality.
        bmp.compress(cf, 100, fos);
        fos.flush();
      }
      return dst;
    } catch (OutOfMemoryError | Exception e) {
      L.e(TAG, "convertTo failed: " + e.getMessage());
      FileUtils.delFile(dst);
      return null;
    } finally {
      if (bmp != null && !bmp.isRecycled()) {
        bmp.recycle();
      }
    }
  }

  private static int calcSampleSize(int w, int h) {
    // Estimates 4 bytes per pixel (ARGB_8888); the long cast keeps large dimensions from
    // overflowing int.
    long totalPixels = (long) w * h * 4L;
    int sampleSize = 1;
    // For example, 8000x6000 needs 192,000,000 bytes, which is above 67,108,864. A sample size of
    // 2 gives 48,000,000, so the result is 2.
    while ((totalPixels / (sampleSize * sampleSize)) > MAX_DECODE_BYTES) {
      sampleSize *= 2;
    }
    return sampleSize;
  }
}
