/*
 * Downloads files to local storage in two ways. One hands the URL to a GZLDownloadManager and
 * parks the calling thread on a one-count latch until the listener reports success or error. The
 * other streams an OkHttp response body straight into a file. A single shared instance, created
 * lazily by get(), holds both the HTTP client and the manager. The blocking paths are marked for
 * worker threads.
 */
package com.zenlanex.smart.gzlminiapp.core.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc：文件下载业务
 */
public class DownloadUtil {

    /**
     * Taken from GZLWrapper at construction and used only by download(); the cast expects the
     * wrapper to return an OkHttpClient.
     */
    private final OkHttpClient okHttpClient;
    private static DownloadUtil downloadUtil;
    private final GZLDownloadManager mDownloadManager;

    /**
     * Overload that passes retry=false to the full blocking variant.
     */
    public String downloadByJob(@NonNull String downUrl, @NonNull String downDir, String fileName) throws Exception {
        return downloadByJob(downUrl, downDir, fileName, false);
    }

    @Nullable
    @WorkerThread
    public String downloadByJob(@NonNull String downUrl, @NonNull String outDir, String fileName, boolean retry) throws Exception {
        if (TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(outDir)) {
            throw new Exception("downUrl=" + downUrl + ", downDir=" + outDir);
        }

        // The latch turns the manager's callback into a blocking return: whichever listener method
        // fires counts it down and await() releases. The one-slot array lets the anonymous
        // listener hand the path back to this method.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] destPath = new String[1];
        IDownloadListener iDownloadListener = new IDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                GZLLog.i("GZLDownloadManager", "onDownloadSuccess countdown");
                destPath[0] = path;
                countDownLatch.countDown();
            }

            // No path is stored on error, so a failed download makes this method return null
            // rather than throw.
            @Override
            public void onDownloadError(String e) {
                GZLLog.e("launch step", "..download..e=" + e);
                GZLLog.e("GZLDownloadManager", "onDownloadError countdown" + e);
                countDownLatch.countDown();
            }
        };

        mDownloadManager.downloadByJob(downUrl, outDir, fileName, retry, iDownloadListener);
        // Waits with no timeout until one of the listener callbacks runs.
        countDownLatch.await();
        return destPath[0];
    }

    private DownloadUtil() {
        okHttpClient = (OkHttpClient) GZLWrapper.INSTANCE.getOkHttpClient();
        mDownloadManager = new GZLDownloadManager.Builder().build();
    }

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls build only
     * one.
     */
    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * Does the same validation as the blocking variant but returns at once, leaving delivery of
     * the result or error to the caller's listener.
     */
    @WorkerThread
    public void asyncDownloadByJob(@NonNull String downUrl, @NonNull String outDir, String fileName, boolean retry, IDownloadListener listener) throws Exception {
        if (TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(outDir)) {
            throw new Exception("downUrl=" + downUrl + ", downDir=" + outDir);
        }
        mDownloadManager.downloadByJob(downUrl, outDir, fileName, retry, listener);
    }


    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param fileName 文件名
     * @return 下载的文件地址
     */

    @WorkerThread
    public String download(@NonNull String url, @NonNull String saveDir, String fileName, String referer) throws Exception {
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len;
        FileOutputStream fos = null;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            // The Referer header is added only when a non-empty value is given.
            if (!TextUtils.isEmpty(referer)) {
                builder.addHeader("Referer", referer);
            }
            Request request = builder.build();
            Call call = okHttpClient.newCall(request);
            Response response = call.execute();
            // A non-2xx response closes the body and fails with a message such as "HTTP 404",
            // which the catch below logs and rethrows.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            is = response.body().byteStream();
            File file;
            // With no file name, saveDir itself becomes the file path. Otherwise, for example,
            // saveDir "/data/pkg" and fileName "a.zip" give "/data/pkg/a.zip".
            if (fileName == null || fileName.isEmpty()) {
                file = autoCreateFile(saveDir);
            } else {
                file = autoCreateFile(saveDir + "/" + fileName);
            }
            fos = new FileOutputStream(file);
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            is.close();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            GZLLog.e("launch step", "..download..e=" + e.toString());
            e.printStackTrace();
            throw e;
        } finally {
            // Closes both streams on every exit path, including failures before either was opened.
            // Close errors are only printed, so they do not replace the exception already being
            // thrown.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates missing parent directories and an empty file when none exists, then returns the File
     * either way. Failures of mkdirs or createNewFile are only printed or ignored, so the later
     * FileOutputStream is where such a problem surfaces.
     */
    private static File autoCreateFile(String path) {
        File file = new File(path);

        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
