/*
 * Hands out GZLWebView instances for mini-app pages and keeps one spare WebView ready for the next
 * page. Every public entry first asks WebViewPool2.INSTANCE whether it is enabled and, if so,
 * delegates to it; otherwise it falls back to the static map kept here. In that fallback,
 * preloadWebView fills the map, and getWebView takes the entry keyed by the requested page id or
 * builds a fresh view. One second later it prunes older or stale entries and preloads the next id
 * from GZLConstants' shared counter. release cancels every callback still queued on the main
 * handler.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.constant.GZLConstants;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebViewPool {
    private static final Map<String, GZLConfigWebview> mapAvailableWebViews = new HashMap<>();
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed pool.
     */
    private static volatile WebViewPool instance = null;
    /**
     * Bound to the main looper, so posted preload work runs on the UI thread even when it is
     * posted from a worker thread; release empties its queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Upper bound on how many spare views preloadWebView keeps in the fallback map.
     */
    private static final int maxSize = 1;

    private WebViewPool() {
    }

    /**
     * Builds the view on the application context, so it is not tied to any one Activity. Any
     * Throwable from construction yields null, which getWebView and createNotPreloadWebView pass
     * straight to their callers. Match-parent layout params let the caller add it to a container
     * without further setup.
     */
    private GZLWebView createNewWebView(boolean isNewPackage, String pageId) {
        GZLLog.i("GZL_PRELOAD", "[PAGE_ID_BINDING] WebViewPool createWebView isNewPackage pageId: " + isNewPackage + " " + pageId);
        GZLWebView webView;
        try {
            webView = new GZLWebView(GZLMiniAppUtil.getApplication(), isNewPackage, pageId);
        } catch (Throwable e) {
            return null;
        }
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    public static WebViewPool getInstance() {
        if (null == instance) {
            synchronized (WebViewPool.class) {
                if (null == instance) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    @WorkerThread
    public static void preloadWebViewFactoryProvider() {
        // Calls the hidden static WebViewFactory.getProvider by reflection on an IO thread, so the
        // platform provider is loaded before a WebView is first built. invoke ignores the receiver
        // for a static method, and any failure, such as the hidden API being blocked, is
        // swallowed.
        ThreadPoolManager.executeIOByThing(() -> {
            try {
                Class<?> aClass = Class.forName("android.webkit.WebViewFactory");
                @SuppressLint({"SoonBlockedPrivateApi"}) Method getProvider = aClass.getDeclaredMethod("getProvider");
                getProvider.setAccessible(true);
                getProvider.invoke(aClass);
            } catch (Throwable e) {
            }
        });
    }

    /**
     * 清空并重新预创建webview
     */
    @MainThread
    public void clearAndPreloadWebView() {
        // Removes the fallback map's entries without calling anything on their views, then refills
        // the map with one fresh spare; when the new pool is enabled, reload does the whole job
        // instead.
        WebViewPool2 pool = WebViewPool2.INSTANCE;
        if (pool.getEnabled()) {
            pool.reload();
        } else {
            mapAvailableWebViews.clear();
            preloadWebView();
        }
    }

    /**
     * 不使用缓存 直接创建webview
     */
    @MainThread
    public GZLWebView createNotPreloadWebView(String pageId) {
        WebViewPool2 pool = WebViewPool2.INSTANCE;
        if (pool.getEnabled()) {
            return pool.createWebView(false, pageId);
        } else {
            GZLLog.i("GZL_PRELOAD", "WebViewPool createNotPreloadWebView ");
            return createNewWebView(false, pageId);
        }
    }

    /**
     * 主线程中调用，直接返回webview
     *
     * @return 返回webview
     */
    @MainThread
    public GZLWebView getWebView(boolean isNewPackage, String pageId) {
        WebViewPool2 pool = WebViewPool2.INSTANCE;
        if (pool.getEnabled()) {
            return pool.obtainWebView(isNewPackage, pageId);
        }
        GZLLog.i("GZL_PRELOAD", "[PAGE_ID_BINDING] WebViewPool getWebView isNewPackage pageId: " + isNewPackage + " " + pageId);
        Map<String, GZLConfigWebview> map = mapAvailableWebViews;
        GZLLog.i("GZL_PRELOAD", "WebViewPool getWebView mapAvailableWebViews.size: " + map.size());
        GZLWebView webView;
        // An empty map skips the lookup; otherwise the entry for pageId is removed whether or not
        // it is usable, so a stale view is dropped rather than left in the map.
        if (!map.isEmpty()) {
            GZLConfigWebview removed = map.remove(pageId);
            // Reuse needs a view preloaded under exactly this pageId whose Configuration
            // isConfigStale still accepts; for example, a spare stored under "6" serves a request
            // for page 6 but not page 7.
            if (removed != null && removed.getWebView() != null && !removed.isConfigStale(Resources.getSystem().getConfiguration())) {
                // Reuse a preloaded WebView stored under the same pageId
                webView = removed.getWebView();
                GZLLog.i("GZL_PRELOAD", "WebViewPool reuse preloaded webView for pageId: " + pageId);
            } else {
                if (removed != null && removed.isConfigStale(Resources.getSystem().getConfiguration())) {
                    GZLLog.i("GZL_PRELOAD", "WebViewPool discard stale webView, config changed");
                }
                webView = createNewWebView(isNewPackage, pageId);
            }
        } else {
            webView = createNewWebView(isNewPackage, pageId);
        }
        // One second after the view is handed out, prune the spares and top the map back up to
        // one, so this work does not run while the page is being opened.
        mainHandler.postDelayed(() -> {
            try {
                // 清理pageId比刚打开页面pageId小的webview以及配置已过期的webview
                for (Iterator<Map.Entry<String, GZLConfigWebview>> it = mapAvailableWebViews.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, GZLConfigWebview> next = it.next();
                    // Drops spares whose ids are below the page just opened, plus any whose
                    // configuration went stale; a non-numeric key or pageId throws, and the catch
                    // abandons the rest of the scan.
                    if (Integer.parseInt(next.getKey()) < Integer.parseInt(pageId) || next.getValue().isConfigStale(Resources.getSystem().getConfiguration())) {
                        it.remove();
                    }
                }
            } catch (Exception ignored) {
            }
            if (mapAvailableWebViews.isEmpty()) {
                int webViewCount = GZLConstants.increaseAndGetWebViewCount();
                // Keeps the new spare's id ahead of the current page: if pageId is "5" and the
                // counter returns 3, the id becomes 6, and the shared counter is set to 6 so later
                // ids continue from there.
                if (webViewCount <= Integer.parseInt(pageId)) {
                    webViewCount = Integer.parseInt(pageId) + 1;
                    GZLConstants.webViewCount = webViewCount;
                }
                GZLWebView preloadWebView = createNewWebView(isNewPackage, String.valueOf(webViewCount));
                // A failed creation leaves the map empty, so the next getWebView or preloadWebView
                // call tries again.
                if (preloadWebView != null) {
                    mapAvailableWebViews.put(String.valueOf(webViewCount), new GZLConfigWebview(preloadWebView, Resources.getSystem().getConfiguration()));
                }
            }
        }, 1000);
        return webView;
    }

    /**
     * Posts a delayed preload on the internal main handler, so it may be called from worker threads.
     * Does nothing unless the new pool is enabled.
     *
     * @param isNewPackage whether the new page uses a separate package
     * @param pageId       the page id that was opened
     */
    public void notifyMayPreloadNextWebView(boolean isNewPackage, String pageId, long delayMs) {
        // In fallback mode nothing is preloaded from here; getWebView schedules its own refill.
        if (!WebViewPool2.INSTANCE.getEnabled()) return;
        mainHandler.postDelayed(() -> {
            final int currentPageIdNum;
            try {
                // A pageId that is not a decimal number cancels the preload without logging.
                currentPageIdNum = Integer.parseInt(pageId);
            } catch (NumberFormatException e) {
                return;
            }

            WebViewPool2 pool = WebViewPool2.INSTANCE;
            // Purges with the current page's numeric id first, then preloads for the same id; both
            // decisions are made inside WebViewPool2.
            pool.purgeStaleWebViews(currentPageIdNum);
            pool.preloadWebView(isNewPackage, currentPageIdNum);
        }, delayMs);
    }

    /**
     * 初始化创建WebView
     */
    @MainThread
    public void preloadWebView() {
        WebViewPool2 pool = WebViewPool2.INSTANCE;
        if (pool.getEnabled()) {
            pool.preloadWebView(true, GZLConstants.miniAppCount);
            return;
        }
        GZLLog.i("GZL_PRELOAD", "WebViewPool preloadWebView ");
        int size = mapAvailableWebViews.size();
        GZLLog.i("GZL_PRELOAD", "WebViewPool mapAvailableWebViews.size: " + size);
        // size counts attempts, not successes, so a creation that returns null still moves the
        // loop toward maxSize instead of retrying without end.
        while (size < maxSize) {
            int webViewCount = GZLConstants.increaseAndGetWebViewCount();
            // Keeps the spare's id above the mini-app count: with miniAppCount 4 and a counter
            // that returns 2, the spare gets id 5 and the counter is set to 5.
            if (webViewCount <= GZLConstants.miniAppCount) {
                webViewCount = GZLConstants.miniAppCount + 1;
                GZLConstants.webViewCount = webViewCount;
            }
            GZLLog.i("GZL_PRELOAD", "WebViewPool preloadWebView webViewCount: " + webViewCount);
            GZLWebView preloadWebView = createNewWebView(true, String.valueOf(webViewCount));
            if (preloadWebView != null) {
                mapAvailableWebViews.put(String.valueOf(webViewCount), new GZLConfigWebview(preloadWebView, Resources.getSystem().getConfiguration()));
            }
            size++;
        }
    }

    /**
     * 释放资源
     */
    @MainThread
    public void release() {
        // Cancels every pending post on the main handler, including getWebView's delayed refill
        // and notifyMayPreloadNextWebView's preload. Only the new pool is destroyed; the fallback
        // map keeps its entries.
        mainHandler.removeCallbacksAndMessages(null);
        WebViewPool2 pool = WebViewPool2.INSTANCE;
        if (pool.getEnabled()) {
            pool.destroy();
        }
    }
}
