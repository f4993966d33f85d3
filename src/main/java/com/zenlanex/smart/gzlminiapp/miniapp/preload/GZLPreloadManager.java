/*
 * Creates MiniApp instances and optionally warms them by building their JS runtime before launch.
 * Each createMiniApp asks the main thread to preload a WebView, builds a MiniApp on a WrapperV8
 * service environment with preload status 0, and gates preloading through shouldPreloadMiniApp,
 * which refuses IDE-debug apps and a missing or not-yet-downloaded framework. The status runs 0,
 * then 1 in some paths when a preload is about to start, then 2 on runtime success or back to 0 on
 * failure. Every result is reported both to the single volatile listener and to the added
 * listeners; the added list is emptied after each report, while the single listener stays until
 * clearListener.
 */
package com.zenlanex.smart.gzlminiapp.miniapp.preload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.IMiniAppPreload;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.app.MiniAppFactory;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager;
import com.zenlanex.smart.gzlminiapp.core.platformconfig.PlatformConfigServiceImpl;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.AbsPlatformConfigService;
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.OnPlatformConfigGetListener;
import com.zenlanex.smart.gzlminiapp.webview.manager.GZLWebViewPageManager;
import com.zenlanex.smart.gzlminiapp.webview.service.GZLServiceEnvironment;
import com.zenlanex.smart.gzlminiapp.webview.web.WebViewPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GZLPreloadManager implements IMiniAppPreload {

    private static final String TAG = "GZLPreloadManager";
    /**
     * Used only by the parameterized create to fetch and refresh platform config before
     * preloading.
     */
    private final AbsPlatformConfigService mAbsPlatformConfigService = new PlatformConfigServiceImpl();
    /**
     * Replaced on each public preloadMiniApp call and left in place after results are reported, so
     * it can receive several.
     */
    private volatile IMiniAppPreload.OnPreloadListener onPreloadListener;
    /**
     * Copy-on-write, so the loop in onPreloadResult iterates a snapshot even if a listener is
     * added meanwhile; these listeners are one-shot.
     */
    private final List<IMiniAppPreload.OnPreloadListener> onPreloadListeners = new CopyOnWriteArrayList<>();

    @Override
    public MiniApp createMiniApp() {
        GZLLog.i("GZL_PRELOAD", "GZLPreloadManager createMiniApp preloadWebView ");
        preloadWebView();
        return create();
    }

    @Override
    public MiniApp createMiniApp(boolean isFromAppTab) {
        GZLLog.i("GZL_PRELOAD", "GZLPreloadManager createMiniApp preloadWebView ");
        preloadWebView();
        return create(isFromAppTab);
    }

    @Override
    public MiniApp createMiniApp(String miniAppId, String version, boolean interruptDownload, int appType, String channel) {
        preloadWebView();
        return create(miniAppId, version, interruptDownload, appType, channel);
    }

    @Override
    public void preloadMiniApp(@NonNull MiniApp miniApp, @Nullable IMiniAppPreload.OnPreloadListener onPreloadListener) {
        GZLLog.i("launch step", "---start preloadMiniApp--- listener " + onPreloadListener);
        this.onPreloadListener = onPreloadListener;
        if (shouldPreloadMiniApp(miniApp)) {
            preloadMiniApp(miniApp);
        }
    }

    @Override
    public void preCreateMiniApp() {
        GZLLog.i("GZL_PRELOAD", "GZLPreloadManager preCreateMiniApp preloadWebView ");
        preloadWebView();
    }

    @Override
    public void addPreloadListener(OnPreloadListener preloadListener) {
        this.onPreloadListeners.add(preloadListener);
    }

    /**
     * Any Throwable, including an Error, is swallowed and null returned, and the MiniApp is then
     * built with a null environment.
     */
    private GZLServiceEnvironment<?, ?> initServiceEnvironmentWhenCreate() {
        GZLServiceEnvironment<?, ?> serviceEnvironment = null;
        try {
            serviceEnvironment = GZLServiceEnvironment.createWrapperV8Engine();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return serviceEnvironment;
    }

    private MiniApp initMiniAppWhenCreate(GZLServiceEnvironment serviceEnvironment) {
        GZLWebViewPageManager webPageManager = new GZLWebViewPageManager();
        MiniApp miniApp = MiniAppFactory.INSTANCE.createMiniApp(serviceEnvironment, webPageManager, null);
        miniApp.setPreloadStatus(0);
        return miniApp;
    }

    private MiniApp create() {
        GZLLog.i("launch step", "---create---");
        GZLServiceEnvironment<?, ?> serviceEnvironment = initServiceEnvironmentWhenCreate();
        MiniApp miniApp = initMiniAppWhenCreate(serviceEnvironment);
        // Unlike the boolean overload, this path does not set status 1 before preloading.
        if (shouldPreloadMiniApp(miniApp)) {
            preloadMiniApp(miniApp);
        }
        return miniApp;
    }

    private MiniApp create(boolean isAppTab) {
        GZLLog.i("launch step", "---create---");
        GZLServiceEnvironment<?, ?> serviceEnvironment = initServiceEnvironmentWhenCreate();
        MiniApp miniApp = initMiniAppWhenCreate(serviceEnvironment);
        GZLLog.i("GZLFrameworkPreloadManager", "isAppTab " + isAppTab);
        miniApp.setIsAppTabMiniApp(isAppTab);
        if (shouldPreloadMiniApp(miniApp)) {
            miniApp.setPreloadStatus(1);
            preloadMiniApp(miniApp);
        }
        return miniApp;
    }

    private void preloadMiniApp(@NonNull final MiniApp miniApp) {
        GZLLog.d("launch step", "preloadMiniApp status " + miniApp.getPreloadStatus());
        miniApp.setFrameworkInfo(GZLFrameworkManager.getNewFrameworkInfo());
        // isOk is a nullable Boolean; null is treated as failure, the same as false.
        miniApp.createJSRuntime(miniApp, isOk -> {
            GZLLog.i("launch step", "---end createJSRuntime preload framework isOk: " + isOk + "---");
            if(isOk!=null && isOk){ //成功
                miniApp.setPreloadStatus(2);
                // 90909090 is reported both on runtime success here and when an IDE-debug app
                // skips preloading; 10012 marks a runtime failure.
                onPreloadResult(90909090);
            }else{ //失败
                miniApp.setPreloadStatus(0);
                onPreloadResult(10012);
            }
        });
    }

    /**
     * Despite the parameter name it carries success codes too; every listener receives the same
     * value.
     */
    private void onPreloadResult(int preloadFailCode) {
        if (onPreloadListener != null) {
            onPreloadListener.onPreloadFinish(preloadFailCode);
        }
        for (OnPreloadListener onPreloadListener : this.onPreloadListeners) {
            onPreloadListener.onPreloadFinish(preloadFailCode);
        }
        this.onPreloadListeners.clear();
    }

    /**
     * 有参配预加载
     */
    private MiniApp create(String miniAppId, String version, boolean interruptDownload, int appType, String channel) {
        GZLLog.i("launch step", "---create--- miniAppId " + miniAppId);
        GZLServiceEnvironment<?, ?> serviceEnvironment = initServiceEnvironmentWhenCreate();
        MiniApp miniApp = initMiniAppWhenCreate(serviceEnvironment);
        // The check runs before the config fetch, so its refusal result is reported immediately,
        // before any config callback.
        final boolean isPreCheckOk = shouldPreloadMiniApp(miniApp);
        GZLLog.d(TAG, "isPreCheckOk "+isPreCheckOk);
        if(isPreCheckOk) miniApp.setPreloadStatus(1);

        // Preload starts in the callback only when no cache existed; with a cache, the synchronous
        // branch below has already started it. Provided the callback's hasCache matches the
        // returned value, each path preloads once: a true return preloads below and the callback
        // skips, while a false return skips below and the callback preloads.
        OnPlatformConfigGetListener onPlatformConfigGetListener = new OnPlatformConfigGetListener() {
            @Override
            public void onError(boolean hasCache) {
                if (!hasCache && isPreCheckOk) {
                    GZLLog.d(TAG, "onCheck onError  hasCache is false... preloadMiniAppWhenCreate ");
                    preloadMiniApp(miniApp);
                }
            }

            @Override
            public void onSuccess(boolean hasCache) {
                if (!hasCache && isPreCheckOk) {
                    GZLLog.d(TAG, "onCheck onSuccess hasCache is false... preloadMiniAppWhenCreate ");
                    preloadMiniApp(miniApp);
                }
            }
        };
        // appType is reduced to a flag: only the value 3 passes true.
        boolean hasCache = mAbsPlatformConfigService.getAndUpdatePlatformConfig(miniAppId, version, interruptDownload, appType == 3, channel, onPlatformConfigGetListener);
        if (hasCache && isPreCheckOk) {
            GZLLog.d(TAG, "hasConfigCache And isPreCheckOk preloadMiniAppWhenCreate ");
            preloadMiniApp(miniApp);
        }

        return miniApp;
    }

    private boolean shouldPreloadMiniApp(@NonNull MiniApp miniApp) {
        GZLLog.i("launch step", "---- preloadMiniAppCheck  onPreloadListener " + onPreloadListener);
        // IDE-debug apps report the success code without building a runtime, and the caller leaves
        // the status as it was.
        if (GZLDebugUtil.INSTANCE.isIDEDebug(miniApp.getMiniAppId())) {
            onPreloadResult(90909090);
            GZLLog.i("launch step", "---- isIDEDebug, preloadMiniAppCheck is false ---");
            return false;
        }
        MiniAppFrameworkInfo newMiniprogramFrameworkInfo = GZLFrameworkManager.getNewFrameworkInfo();
        int downloadStatus = GZLFrameworkManager.getDownloadStatus();
        boolean localMiniprogramFrameworkExist = GZLFrameworkManager.isLocalFrameworkExist(newMiniprogramFrameworkInfo);
        // 如果本地framework不存在，或者framework不是最新的不预加载（预加载依赖本地framework）
        if (downloadStatus != 2
                || !localMiniprogramFrameworkExist) {
            onPreloadResult(10001);
            GZLLog.e("launch step", "---- preload fail with framework is not exist, preloadMiniAppCheck is false ---");
            return false;
        }
        GZLLog.i("launch step", "---- preloadMiniAppCheck is true ---");
        return true;
    }

    @Override
    public void clearListener() {
        // Clears only the single listener; added listeners stay until the next result empties the
        // list.
        this.onPreloadListener = null;
    }

    private void preloadWebView() {
        // Posted to the main thread because Android requires WebView work to run there; the create
        // method returns without waiting for it.
        ThreadPoolManager.runOnMainThread(() -> WebViewPool.getInstance().preloadWebView());
    }
}
