/*
 * Stream and file helpers for saving downloaded data: writeStreamToFile calls createFile, which
 * calls createDirectory, and then copies an InputStream into the new file. getStoragePath picks
 * the app's external files directory when storage is mounted and its cache directory otherwise.
 * Errors are logged and swallowed rather than thrown, so callers learn of a failure only through
 * the boolean from writeStreamToFile or an empty path.
 */
package com.valvodex.carrecordsdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SdkFileUtils {

    // byte[]转换成InputStream
    public static InputStream toInputStream(byte[] bs) {
        return new ByteArrayInputStream(bs);
    }


    // 创建文件夹与文件
    public static File createFile(String dirPath, String filename) {
        createDirectory(dirPath);
        File file = null;
        try {
            // The name is appended to dirPath with no separator, so dirPath must end with one;
            // deleting any existing file first makes the result a new empty file.
            file = new File(dirPath + filename);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * 存储在手机私有目录内
     */
    public static String getStoragePath(Context context) {
        String cacheDir = "";
        boolean SDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        try {
            if (SDExist) {
                cacheDir = context.getExternalFilesDir("").getAbsolutePath();
            } else {
                cacheDir = context.getCacheDir().getCanonicalPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheDir;
    }


    // 创建文件夹
    public static void createDirectory(String folderPath) {
        try {
            File myFilePath = new File(folderPath);
            if (!myFilePath.exists()) {
                // mkdir creates only the last level, so the parent of folderPath must already
                // exist.
                myFilePath.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }


    // 将输入流保存到本地sd中
    public static boolean writeStreamToFile(String target, String fileName, InputStream is) {
        FileOutputStream fileOutputStream = null;
        File file = SdkFileUtils.createFile(target, fileName);
        boolean success = true;
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Copies in 4096-byte chunks; the input stream is left open for the caller to close,
            // and any exception makes the result false.
            while ((bytesRead = is.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            Log.e("writeStrToFile", String.valueOf(e.getMessage()));
            success = false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                    Log.e("car_record_log", "car record ota file download success");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return success;
    }
}
