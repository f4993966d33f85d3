/*
 * Stores a PNG screenshot of a mini widget's rendered view on disk, so a later getCacheImage call
 * can return it as a Drawable. Both public paths do nothing unless the widget config enables
 * screenshots. The file name is an MD5 of the widget's deploys plus the current orientation and
 * dark/light theme, giving each layout and theme combination its own file. saveCacheImage waits
 * the configured timeout on a pool thread, draws the view on the main thread, then writes the
 * file. getCacheImage decodes the file and then deletes it, so each screenshot is read once.
 */
package com.zenlanex.smart.gzlminiapp.widget.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.MD5Utils;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class LoadCache {
    @Nullable
    private static String getAbsFilePath(final GodzillaMiniWidget miniWidget) {
        if (miniWidget == null) {
            return null;
        }
        List<GodzillaMiniWidgetDeploy> deployList = miniWidget.getAllWidgetDeploys();
        if (deployList == null || deployList.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (GodzillaMiniWidgetDeploy deploy : deployList) {
            if (deploy == null) {
                continue;
            }
            sb.append(deploy.getMiniAppId());
            sb.append(deploy.getMiniAppVersion());
            sb.append(deploy.getRealPagePath());
            GodzillaMiniWidgetStyle style = deploy.getWidgetStyle();
            if (TextUtils.equals(style.getName(), "custom")) {
                sb.append(style.getRatio());
            } else {
                sb.append(style.getName());
            }
        }
        // Orientation and theme are read at call time, so a screenshot saved in portrait light
        // mode is not found while the device is in landscape or dark mode.
        sb.append(Resources.getSystem().getConfiguration().orientation);
        sb.append(MiniAppThemeUtil.isAppCurrentDark() ? "dark" : "light");
        return GZLSandboxMiniApp.getInstance().getMiniWidgetImageCacheDir() + File.separator + MD5Utils.md5(sb.toString()) + ".png";
    }

    @Nullable
    public static Drawable getCacheImage(final GodzillaMiniWidget miniWidget) {
        if (miniWidget == null || !miniWidget.getWidgetConfig().isEnableScreenshots()) {
            return null;
        }
        String filePath = getAbsFilePath(miniWidget);
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (file.exists()) {
            // Decoding runs on the caller's thread. Deletion is queued right after, whether or not
            // decoding worked, so a corrupt file is cleared too and a good one can be returned
            // only once.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            ThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    GZLFileUtils.deleteFile(filePath);
                }
            });
            if (bitmap != null) {
                // Uses the widget context's resources so the drawable is scaled for that context's
                // display density.
                return new BitmapDrawable(miniWidget.getContext().getResources(), bitmap);
            }
        }
        return null;
    }

    public static void saveCacheImage(final GodzillaMiniWidget miniWidget, final View widgetView) {
        if (miniWidget == null || !miniWidget.getWidgetConfig().isEnableScreenshots()) {
            return;
        }

        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Delays capture by the configured timeout so the view has time to render; an
                    // interrupted sleep is only logged, and capture goes ahead.
                    Thread.sleep(miniWidget.getWidgetConfig().getScreenshotsTimeOut());
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                if (miniWidget == null || widgetView == null) {
                    return;
                }
                int width = widgetView.getWidth();
                int height = widgetView.getHeight();
                // A view with no size yet has not been laid out, and Bitmap.createBitmap throws on
                // zero dimensions, so capture is skipped.
                if (width <= 0 || height <= 0) {
                    return;
                }
                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                // drawn is a one-element array because the main-thread Runnable can capture only
                // effectively final locals; the latch makes this pool thread wait for the draw and
                // then see its result.
                final boolean[] drawn = new boolean[1];
                final CountDownLatch latch = new CountDownLatch(1);
                // The view is drawn on the main thread. A draw exception leaves drawn false, and
                // the finally still releases the latch, so a failed draw does not leave the
                // waiting thread blocked.
                ThreadPoolManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Canvas canvas = new Canvas(bitmap);
                            widgetView.draw(canvas);
                            drawn[0] = true;
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        } finally {
                            latch.countDown();
                        }
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the pool thread and abandons the save.
                    Thread.currentThread().interrupt();
                    return;
                }
                if (!drawn[0]) {
                    return;
                }
                FileOutputStream fOut = null;
                try {
                    // The path is computed after the wait, so it reflects the orientation and
                    // theme at save time rather than when saveCacheImage was called.
                    String filePath = getAbsFilePath(miniWidget);
                    if (filePath == null) {
                        return;
                    }
                    fOut = new FileOutputStream(filePath);
                    // PNG is lossless, so the quality value 80 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
                    GZLLog.i("", "---save widget webview image success ---");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (widgetView != null) {
                        widgetView.setDrawingCacheEnabled(false);
                    }
                    // Closing in finally stops the stream from leaking when compress or the open
                    // path throws.
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
