/*
 * Writes an InputStream to a file under a subfolder of the public DCIM directory and, when
 * SdkContextUtil holds a Context, asks the media scanner to index it. saveVideo only delegates to
 * writeVideoToDcim.
 */
package com.valvodex.carrecordsdk.utils;

import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoUtils {

    public static String saveVideo(InputStream inputStream, String dateFormat, String fileName) throws IOException {
        // 将InputStream中的视频数据写入到DCIM文件夹中
        return writeVideoToDcim(inputStream, dateFormat, fileName);
    }

    public static String writeVideoToDcim(InputStream inputStream, String dateFormat, String fileName) throws IOException {
        // The dateFormat argument becomes the subfolder name; mkdirs creates any missing parent
        // folders.
        File dcimFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), dateFormat);
        if (!dcimFolder.exists()) {
            dcimFolder.mkdirs();
        }
        File outputFile = new File( dcimFolder,fileName);
        byte[] buffer = new byte[4096];
        int length;
        // An existing file with the same name is overwritten; the output is closed even if reading
        // fails, but the input stream is left for the caller.
        FileOutputStream outputStream = new FileOutputStream(outputFile);
        try {
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        } finally {
            outputStream.close();
        }

        // 将视频添加到媒体库中
        if (SdkContextUtil.getContext() != null) {
            MediaScannerConnection.scanFile(SdkContextUtil.getContext(), new String[]{outputFile.getAbsolutePath()}, null, null);
        }
        return outputFile.getAbsolutePath();
    }

    public interface VideoDownloadListener {
        void onDownloadCompleted(String path);

        void onDownloadFailed(String errorMessage);
    }
}
