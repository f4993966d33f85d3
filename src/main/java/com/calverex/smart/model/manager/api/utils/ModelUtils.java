/*
 * Static helpers with no shared state: one pair saves a Bitmap as a JPEG in a cache directory and
 * returns its absolute path or null, one strips every extension from a file name, and one
 * memory-maps a model file read-only.
 */
package com.calverex.smart.model.manager.api.utils;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.calverex.smart.android.common.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class ModelUtils {

    private final static String TAG = "saveBitmapToCache";

    public static String saveBitmapToCache(String dirPath, @Nullable Bitmap bitmap) {
        // A random UUID prefix gives each call its own file name, so repeated saves into the same
        // directory do not overwrite each other.
        return saveBitmapToCache(dirPath, UUID.randomUUID().toString() + "_image_cache.jpg", bitmap);
    }

    /**
     * 将Bitmap保存到指定的缓存文件中，并返回文件路径。
     *
     * @param dirPath    缓存目录路径
     * @param mFileName  拼接成文件路径
     * @param bitmap     要保存的Bitmap
     * @return 保存后的文件路径，如果保存失败则返回null
     */
    public static String saveBitmapToCache(String dirPath, String mFileName, @Nullable Bitmap bitmap) {
        // A null bitmap or a null or empty directory returns null before anything is created on
        // disk.
        if (bitmap == null || dirPath == null || dirPath.isEmpty()) {
            return null;
        }

        // 创建缓存目录
        File dir = new File(dirPath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                L.e(TAG, "Failed to create directory: " + dirPath);
                return null;
            }

        } else if (!dir.isDirectory() || !dir.canWrite()) {
            L.e(TAG, "Path is not a directory or is not writable: " + dirPath);
            return null;
        }

        // 创建文件对象
        File file = new File(dir, mFileName);

        // 使用 try-with-resources 来确保 FileOutputStream 会被自动关闭
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 将Bitmap保存到文件
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                // The Bitmap is encoded as JPEG at quality 95, and a false return from compress is
                // reported as a null path.
                L.e(TAG, "Failed to compress bitmap to file: " + file.getAbsolutePath());
                return null;
            }
            return file.getAbsolutePath(); // 返回保存的文件路径
        } catch (IOException e) {
            L.e(TAG, "Error saving bitmap to file", e);
            return null; // 返回null表示保存失败
        }
    }

    /**
     * The default name is returned only for a null or empty path; otherwise the result comes from
     * the file name itself.
     */
    public static String getFileNameWithoutExtension(String filePath, String defName) {
        if (filePath == null || filePath.isEmpty()) {
            return defName;
        }

        // 从文件路径获取文件名
        File file = new File(filePath);
        String fileName = file.getName();

        // 移除可能的多重扩展名
        int dotIndex = fileName.lastIndexOf('.');
        // Every dot suffix is removed, so "dir/model.tar.gz" gives "model" and ".cache" gives an
        // empty string.
        while (dotIndex != -1) {
            fileName = fileName.substring(0, dotIndex);
            dotIndex = fileName.lastIndexOf('.');
        }

        return fileName;
    }

    public static ByteBuffer loadModelFile(String modelPath) throws IOException {
        File modelFile = new File(modelPath);
        MappedByteBuffer buffer;
        try (FileInputStream fileInputStream = new FileInputStream(modelFile);
             FileChannel fileChannel = fileInputStream.getChannel()) {
            // The whole file is mapped, and the mapping stays usable after the stream and channel
            // close; a missing file raises IOException to the caller.
            buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, modelFile.length());
        }
        return buffer;
    }

}
