/*
 * Loads a bitmap from a URL off the main thread and delivers it, or a bundled default image,
 * through a callback on the main thread. Downloads run one at a time on a single-thread executor
 * in the order requested, and each result is posted back through a main-looper Handler. An empty
 * URL, a stream that does not decode, or an IOException all end in the default bitmap, so each of
 * these cases still calls the callback once.
 */
package com.galnevex.businesssdk.player.core.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galnevex.businesssdk.R;
import com.galnevex.businesssdk.StringBuilderFactory;
import com.galnevex.businesssdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageUpdater {
    private final Context mContext;
    private final Handler mHandler;
    private final ExecutorService mExecutor;
    /**
     * Decoded once in the constructor and reused for every fallback.
     */
    private Bitmap mDefaultBitmap; // 默认图片

    public ImageUpdater(Context context) {
        this.mContext = context;
        this.mHandler = new Handler(Looper.getMainLooper());
        // One worker thread: a slow download delays later requests, and results are posted to
        // callbacks in request order.
        this.mExecutor = Executors.newSingleThreadExecutor();
        // 初始化默认图片
        this.mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.xm_ic_launcher);
    }

    private Bitmap getDefaultBitmap() {
        return mDefaultBitmap;
    }

    public interface OnImageCallback {
        void onUpdate(@NonNull Bitmap largeIcon);
    }

    public void updateImage(String imageUrl, OnImageCallback callback) {
        // An empty or null URL answers synchronously on the calling thread, not via the handler.
        if (TextUtils.isEmpty(imageUrl)) {
            callback.onUpdate(getDefaultBitmap());
            return;
        }
        mExecutor.execute(() -> {
            try {
                Bitmap largeIcon = null;
                URL url = new URL(imageUrl);
                // The disconnect below applies only when the opened connection is HTTP.
                URLConnection connection = url.openConnection();
                try (InputStream inputStream = connection.getInputStream()) {
                    // decodeStream returns null for data that is not an image, which is mapped to
                    // the default below.
                    largeIcon = BitmapFactory.decodeStream(inputStream);//获取bitmap大图
                } finally {
                    // Runs even when reading throws, so the connection is released before the
                    // IOException is handled.
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }

                // Effectively-final copy needed for capture by the lambda.
                Bitmap finalLargeIcon = largeIcon;
                mHandler.post(() -> {
                    if (finalLargeIcon != null) {
                        callback.onUpdate(finalLargeIcon);
                    } else {
                        callback.onUpdate(getDefaultBitmap());
                    }
                });
            } catch (IOException e) {
                // MalformedURLException is an IOException, so a badly formed URL also ends in the
                // default bitmap.
                Logger.e("ImageUpdater", StringBuilderFactory.create("Failed to load image: ").append(e.getMessage()).toString());
                mHandler.post(() -> {
                    Bitmap defaultBitmap = getDefaultBitmap();
                    callback.onUpdate(defaultBitmap);
                });
            }
        });
    }
}
