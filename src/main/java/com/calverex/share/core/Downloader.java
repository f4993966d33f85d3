/*
 * Fetches a URL on a new thread named share-download and writes it under cacheDir/share. The
 * outcome is posted through a Handler bound to the main looper, so the callback runs on the UI
 * thread on both the success and the failure path.
 */
package com.calverex.share.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a remote image to the app's cache so it can be shared as a local file. The result is
 * reported on the main thread.
 */
final class Downloader {

    interface ResultCallback {
        void onSuccess(@NonNull String filePath);

        void onFailed();
    }

    private Downloader() {
    }

    static void downloadFile(@NonNull Context context, @NonNull String url, @NonNull ResultCallback callback) {
        final File dir = new File(context.getCacheDir(), "share");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                dir.mkdirs();
                // The file is named by the URL's hashCode, so the same URL always lands in the
                // same file, and a new download overwrites it.
                File file = new File(dir, String.valueOf(url.hashCode()));
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Both streams are closed before the path is posted, so the file is complete when
                // onSuccess receives it.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                final String path = file.getAbsolutePath();
                main.post(() -> callback.onSuccess(path));
            } catch (Exception e) {
                // Any exception, from opening the URL to writing the file, becomes onFailed with
                // no detail passed on.
                main.post(callback::onFailed);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "share-download").start();
    }
}
