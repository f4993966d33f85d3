package com.base.baseus.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queries the phone's pictures (path and date added) off the main thread and hands the cursor to
 * the callback on the main thread; the callback owns and closes it. removeCallbacks drops a result
 * that has not been delivered yet.
 */
public class ImageScanner {

    public interface ScanCallback {
        void onScanFinish(Cursor cursor);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public ImageScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scan(ScanCallback callback) {
        cancelled = false;
        EXECUTOR.execute(() -> {
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            mainHandler.post(() -> {
                if (cancelled) {
                    cursor.close();
                } else {
                    callback.onScanFinish(cursor);
                }
            });
        });
    }

    public void removeCallbacks() {
        cancelled = true;
    }
}
