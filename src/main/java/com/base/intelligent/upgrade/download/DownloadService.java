/*
 * getInstance hands out one shared service, built once under a class lock; the context argument is
 * not kept. Each download call starts a new named thread. That thread streams the response into a
 * .tmp file beside the target, deletes any existing target and renames the temporary file into
 * place. Every listener call is posted through mainHandler, so callers receive progress, finish
 * and cancel on the main thread.
 */
package com.base.intelligent.upgrade.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.intelligent.upgrade.utils.Util;
import com.orhanobut.logger.Logger;
import com.valvodex.model.home.UpgradeBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an app update to the apk folder as "md5.apk" on a background thread. Progress and
 * the finished path are reported on the main thread; a failed download reports onCancel.
 */
public class DownloadService {
    /**
     * The field is volatile so that a thread reading it outside the lock in getInstance sees a
     * fully constructed instance.
     */
    private static volatile DownloadService instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadService(Context context) {
    }

    public static DownloadService getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadService.class) {
                if (instance == null) {
                    instance = new DownloadService(context);
                }
            }
        }
        return instance;
    }

    public void download(UpgradeBean bean, DownloadListner listener) {
        final String url = bean.getDownloadUrl();
        // Naming the file by the bean's md5 means a repeat download of the same update replaces
        // the same file.
        final File target = new File(Util.getApkDir(), bean.getMd5() + ".apk");
        new Thread(() -> {
            // The .apk name is given to the file only after its stream has been read to the end.
            File partial = new File(target.getAbsolutePath() + ".tmp");
            Request request = new Request.Builder().url(url).build();
            // try-with-resources closes the response on every path, including exceptions thrown
            // inside it.
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IllegalStateException("download failed: " + response.code());
                }
                long total = body.contentLength();
                long read = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        // contentLength is -1 when the size is unknown, and then no progress is
                        // posted. Otherwise one value is posted per buffer read; for example, 4096
                        // of 8192 bytes posts 0.5.
                        if (total > 0) {
                            final float progress = (float) read / total;
                            mainHandler.post(() -> listener.onProgress(progress));
                        }
                    }
                }
                // An older file under the same name is deleted before the rename. If the delete
                // fails, the throw ends in onCancel through the catch below.
                if (target.exists() && !target.delete()) {
                    throw new IllegalStateException("cannot replace " + target);
                }
                if (!partial.renameTo(target)) {
                    throw new IllegalStateException("cannot move download to " + target);
                }
                mainHandler.post(() -> listener.onFinished(target.getAbsolutePath()));
            } catch (Exception e) {
                Logger.e("DownloadService " + e);
                // Any failure, including a non-success HTTP code, lands here. The partial file is
                // removed, with a failed delete ignored, and onCancel is posted.
                partial.delete();
                mainHandler.post(listener::onCancel);
            }
        }, "upgrade-download").start();
    }
}
