// Stand-in for the device SDK's file downloader (ThingFileDownloader): fetches a URL into a file on
// an executor with java.net, reporting progress, the saved path or an error to the listener.
package com.calverex.utilscore;

import android.content.Context;

import com.calverex.utilscore.filedownloader.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The setters fill one download spec and return it for chaining. A DownloadTask then runs that
 * spec at most once, on the given executor or on a shared cached pool. Cancel stops the copy and
 * suppresses the finish and I/O error callbacks, and any bytes already written stay in the file.
 */
public class ThingFileDownloader {
    public static final int ERROR_IO = -1;
    public static final int ERROR_EXISTS = -2;
    private static final ExecutorService DEFAULT = Executors.newCachedThreadPool();

    private final ExecutorService executor;
    private String url;
    private String savePath;
    private boolean overWrite = true;
    private Downloader.OnDownloaderListener listener;

    private ThingFileDownloader(ExecutorService executor) {
        this.executor = executor == null ? DEFAULT : executor;
    }

    public static ThingFileDownloader init(Context context) {
        return new ThingFileDownloader(null);
    }

    public static ThingFileDownloader init(Context context, ExecutorService executor) {
        return new ThingFileDownloader(executor);
    }

    public ThingFileDownloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public ThingFileDownloader savePath(String path) {
        this.savePath = path;
        return this;
    }

    public ThingFileDownloader savePath(String dir, String fileName) {
        this.savePath = new File(dir, fileName).getAbsolutePath();
        return this;
    }

    public ThingFileDownloader setOverWrite(boolean overWrite) {
        this.overWrite = overWrite;
        return this;
    }

    /** Whether the URL is on the local network; the download runs the same either way. */
    public ThingFileDownloader setIsLan(boolean isLan) {
        return this;
    }

    public ThingFileDownloader setListener(Downloader.OnDownloaderListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadTask create() {
        return new DownloadTask(this);
    }

    public DownloadTask start() {
        DownloadTask task = create();
        task.start();
        return task;
    }

    public static class DownloadTask {
        private final ThingFileDownloader spec;
        private volatile boolean cancelled;
        private Future<?> future;

        DownloadTask(ThingFileDownloader spec) {
            this.spec = spec;
        }

        public synchronized void start() {
            if (future == null) future = spec.executor.submit(this::run);
        }

        public synchronized void cancel() {
            cancelled = true;
            if (future != null) future.cancel(true);
        }

        private void run() {
            Downloader.OnDownloaderListener l = spec.listener;
            File dest = new File(spec.savePath == null ? "" : spec.savePath);
            if (dest.exists() && !spec.overWrite) {
                if (l != null) l.onDownloadError(ERROR_EXISTS, "file exists: " + dest);
                return;
            }
            HttpURLConnection conn = null;
            try {
                File parent = dest.getParentFile();
                if (parent != null) parent.mkdirs();
                conn = (HttpURLConnection) new URL(spec.url).openConnection();
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) throw new java.io.IOException("HTTP " + code);
                long total = conn.getContentLengthLong();
                long done = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while (!cancelled && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // Progress is the percentage of bytes copied so far, for example 4096 of
                        // 8192 gives 50. When the length is unknown (-1) or zero, no progress is
                        // sent.
                        if (l != null && total > 0) l.onDownloadProgress((int) (done * 100 / total));
                    }
                }
                if (cancelled) return;
                if (l != null) l.onDownloadFinish(dest.getAbsolutePath());
            } catch (Exception e) {
                if (!cancelled && l != null) l.onDownloadError(ERROR_IO, e.getMessage());
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
    }
}
