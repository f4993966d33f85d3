/*
 * Renders one mini-app page in an Android WebView, either by preloading a shared page framework
 * and later injecting app data and the page path as script, or by loading the page's full HTML URL
 * directly. loadRenderView stores the app, page id and path. loadUrlAfterServiceLoaded and
 * isViewPreLoadedSuccess can arrive in either order, and the flags isNeedPreLoad,
 * isPreLoadSuccess, startLoadUrlAfterServiceLoaded and miniAppDataInjected decide which path does
 * the injection, which happens at most once. A main-looper handler owns the resize debounce, the
 * white-screen timer and the retries of orientation and fold events that wait for a non-zero view
 * size. Touches can be rerouted to a native sibling layer, and release tears down and destroys the
 * view.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewBridge;
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage;
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniFunctionApp;
import com.zenlanex.smart.gzlminiapp.core.difflayer.DiffLayerBasicEventHandler;
import com.zenlanex.smart.gzlminiapp.core.difflayer.DiffLayerPage;
import com.zenlanex.smart.gzlminiapp.core.difflayer.DiffLayerPageManager;
import com.zenlanex.smart.gzlminiapp.core.difflayer.DiffLayerTouchEventDispatcher;
import com.zenlanex.smart.gzlminiapp.core.difflayer.widget.DLSVGParent;
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager;
import com.zenlanex.smart.gzlminiapp.core.platformconfig.PlatformConfigServiceImpl;
import com.zenlanex.smart.gzlminiapp.core.sandbox.FileConstants;
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppGrayRule;
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLWebViewRule;
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil;
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.DPUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.DeviceUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.GZLLogErrorCode;
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.AbsPlatformConfigService;
import com.zenlanex.smart.gzlminiapp.webview.cache.GZLJSCache;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * miniApp is a field this class reads but does not declare. loadRenderView assigns it, and most
 * methods here read it.
 */
public class GZLWebView extends LoadMoreWebView implements IWebViewPage {
    /**
     * Volatile so that a value set by setBackEventHandler on one thread is seen by readers of
     * isBackEventHandler on another.
     */
    private volatile boolean isBackEventHandler = false;

    private IOnScrollListener mListener;

    private GZLWebViewClient gzlWebViewClient;

    /**
     * When true, the page framework is loaded ahead of time and the page is entered by script
     * rather than by URL. It is cleared when pageId differs from webViewId, or when the framework
     * download fails or its local files are absent.
     */
    public volatile boolean isNeedPreLoad = false;
    /**
     * Records that loadUrlAfterServiceLoaded arrived before the preload finished, so that the
     * preload-success callback or the failure fallback carries out the deferred load.
     */
    private volatile boolean startLoadUrlAfterServiceLoaded = false;

    /**
     * Set only by isViewPreLoadedSuccess, once the framework page reports ready.
     */
    public volatile boolean isPreLoadSuccess = false;
    private String webViewId;

    private static final int MSG_PAGE_RESIZE = 1;
    /**
     * Retry interval for flushing queued view events while the view still has no size; 16 ms is
     * about one frame at 60 Hz.
     */
    private static final long PENDING_VIEW_EVENT_RETRY_DELAY_MS = 16L;

    private Tag logger = new Tag("GZLWebView(#{id})");

    private String pageId;

    private boolean isFullScreen = false;

    private Handler handler;

    private CustomWebFontsProvider customWebFontsProvider;

    private OnPageLoadListener pageLoadListener;

    private String pagePath;

    /**
     * Read once at construction. When true, injection is attempted from both loadRenderView and
     * isViewPreLoadedSuccess, and whichever finds both preload success and page data in place
     * performs it.
     */
    private boolean isViewInjectParallel = GZLMiniAppGrayRule.INSTANCE.isViewInjectParallel();

    /**
     * Compare-and-set guard that lets the body of injectMiniAppDataJs run once per view, although
     * several paths and threads call it.
     */
    private AtomicBoolean miniAppDataInjected = new AtomicBoolean(false);
    /**
     * Queue of orientation and fold events that are held until the view has a measured size in dp.
     */
    private final PendingViewEventStore pendingViewEvents = new PendingViewEventStore();
    /**
     * A single runnable instance, so removeCallbacks cancels exactly the flush that was scheduled.
     */
    private final Runnable pendingViewEventRunnable = this::flushPendingViewEvents;
    /**
     * Set by release. The download callback and the event flush check it and return, so nothing
     * runs against a destroyed view.
     */
    private boolean released = false;
    private AbsPlatformConfigService mAbsPlatformConfigService;

    @Nullable
    private GZLJsBridgeWeb jsWebBridge;

    /**
     * Immutable view size in dp that is passed to the dispatch methods, which write it into
     * window.gzlConstant.deviceInfo.
     */
    public static final class ViewSizeDp {
        private final int widthDp;
        private final int heightDp;

        private ViewSizeDp(int widthDp, int heightDp) {
            this.widthDp = widthDp;
            this.heightDp = heightDp;
        }
    }

    public GZLWebView(@NonNull Context context) {
        // Preloads with the webViewId "100"; loadRenderView keeps preload mode only if the page id
        // it receives equals that id.
        this(context, true, "100");
    }

    public GZLWebView(@NonNull Context context, boolean isNeedPreLoad, String webViewId) {
        super(context);
        this.isNeedPreLoad = isNeedPreLoad;
        this.webViewId = webViewId;
        init();
    }

    /**
     * This path leaves isNeedPreLoad false and webViewId null, so no framework preload starts and
     * pages load by full URL.
     */
    public GZLWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns null until loadRenderView has assigned miniApp.
     */
    public Activity getActivity() {
        if (miniApp != null) {
            return miniApp.getCurrentActivity();
        }
        return null;
    }

    public Window getActivityWindow() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getWindow();
        }
        return null;
    }

    @SuppressLint("all")
    private void init() {
        // MSG_PAGE_RESIZE carries the page id as its obj and forwards it to miniApp.onPageResize.
        // Any other message is consumed without action.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == MSG_PAGE_RESIZE) {
                    Object obj = msg.obj;
                    if (obj instanceof String) {
                        String pageId = (String) obj;
                        miniApp.onPageResize(pageId);
                    }
                }
                return true;
            }
        });

        // The client is built before it is installed. The bridge is registered as
        // "nativeJSBridge", the same name release later removes.
        customWebFontsProvider = new CustomWebFontsProvider(getContext());
        gzlWebViewClient = new GZLWebViewClient(this, customWebFontsProvider);
        setWebChromeClient(new GZLWebChromeClient(this));
        setWebViewClient(gzlWebViewClient);
        jsWebBridge = new GZLJsBridgeWeb(this);
        addJavascriptInterface(jsWebBridge, "nativeJSBridge");
        mAbsPlatformConfigService = new PlatformConfigServiceImpl();
        // In the three-argument constructor the flag is assigned before init runs, so preloading
        // starts during construction.
        if (isNeedPreLoad) {
            logger.logI("preloadFramework start : isNeedPreLoad ==" + isNeedPreLoad);
            preloadFramework();
        }
    }

    @Override
    public void loadRenderView(MiniApp miniApp, String pageId, String pagePath, boolean isFullScreen) {
        // The fields are stored before validation, so they hold the passed values even when the
        // method returns early.
        this.miniApp = miniApp;
        this.pageId = pageId;
        this.pagePath = pagePath;
        if (miniApp == null || TextUtils.isEmpty(pagePath)) {
            logger.logE("---miniApp obj is null, " + "miniApp: " + miniApp + ". "
                    + "Or pagePath is null: " + pagePath);
            return;
        }
        if (jsWebBridge != null) {
            jsWebBridge.setMiniApp(miniApp);
        }
        // The preloaded framework was opened with webViewId. For a different page id, preload mode
        // is dropped, and loadUrlAfterServiceLoaded then loads the full URL instead of injecting.
        if (!TextUtils.equals(webViewId, pageId)) {
            isNeedPreLoad = false;
        }

        // Runs after the isNeedPreLoad adjustment above, so the client receives the final value.
        if (gzlWebViewClient != null) {
            gzlWebViewClient.setMiniApp(miniApp);
            gzlWebViewClient.setPageId(pageId);
            gzlWebViewClient.isFullScreen(isFullScreen);
            gzlWebViewClient.isNeedPreLoad(isNeedPreLoad);
            gzlWebViewClient.setLoadPath(pagePath);
        }
        this.isFullScreen = isFullScreen;
        // In parallel mode, inject now if preload already succeeded; otherwise
        // isViewPreLoadedSuccess does it later.
        if (isViewInjectParallel) {
            mayInjectMiniAppDataJs();
        }
        logger.logI("loadRenderView pageId isFullScreen isNeedPreLoad pagePath  : "
                + pageId + " " + isFullScreen + " " + isNeedPreLoad + " " + pagePath);
    }

    private void mayInjectMiniAppDataJs() {
        if (isPreLoadSuccess && miniApp != null && !TextUtils.isEmpty(pagePath)) {
            injectMiniAppDataJs(isFullScreen, pagePath);
        }
    }

    /**
     * Three outcomes: preload finished, so inject now; preload pending, so set the flag and let
     * the success callback or the failure fallback act; no preload, so load the full URL, with the
     * page id as the webviewId query value, and start the white-screen timer.
     */
    @Override
    public void loadUrlAfterServiceLoaded() {
        logger.logI("loadUrlAfterServiceLoaded isNeedPreLoad: " + isNeedPreLoad);
        if (isNeedPreLoad) {
            logger.logI("loadUrlAfterServiceLoaded isPreLoadSuccess: " + isPreLoadSuccess);
            if (isPreLoadSuccess) {
                injectMiniAppDataJs(isFullScreen, pagePath);
            } else {
                startLoadUrlAfterServiceLoaded = true;
                // Checked again after the flag is set, to catch a preload success that landed
                // between the first check and the assignment; miniAppDataInjected stops a double
                // injection.
                if (isPreLoadSuccess) {
                    injectMiniAppDataJs(isFullScreen, pagePath);
                }
            }
        } else {
            loadUrl(getFullPagePath(pagePath, pageId));
            startWhiteScreenTimer();
        }
        // 注入功能页多语言
        String functionalKey = GZLFunctionalUtils.INSTANCE.getFunctionalKeyByPath(pagePath);
        if (!TextUtils.isEmpty(functionalKey)) {
            MiniFunctionApp miniFunctionApp = miniApp.getMiniFunctionApp(functionalKey);
            if (miniFunctionApp != null && !miniFunctionApp.isWebViewI18NLoaded()) {
                evaluateJavascriptSafe(getFunctionLanguageJs(miniFunctionApp), result -> {
                    logger.logI("injectFunction i18n result: " + result);
                });
                miniFunctionApp.setWebViewI18NLoaded(true);
            }
        }
    }

    @Override
    public boolean isViewLoaded() {
        // Reports not loaded once release has cleared the bridge.
        if (jsWebBridge == null) {
            return false;
        }
        return jsWebBridge.isViewLoaded();
    }

    /**
     * Reports whether preload mode is still active, not whether the preload succeeded.
     */
    @Override
    public boolean isViewPreLoaded() {
        return isNeedPreLoad;
    }

    @Override
    public void isViewPreLoadedSuccess() {
        logger.logI("isViewPreLoadedSuccess startLoadUrlAfterServiceLoaded : " + startLoadUrlAfterServiceLoaded);
        isPreLoadSuccess = true;
        if (isViewInjectParallel) {
            mayInjectMiniAppDataJs();
            return;
        }
        // In non-parallel mode, injection happens here only if loadUrlAfterServiceLoaded already
        // asked for it, and it is run on the UI executor.
        if (startLoadUrlAfterServiceLoaded) {
            ThreadEnv.ui().execute(() -> {
                injectMiniAppDataJs(isFullScreen, pagePath);
            });
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resize is forwarded only once a page id is known.
        if (!TextUtils.isEmpty(pageId)) {
            postPageResize(pageId);
        }
        // A first non-zero size lets queued orientation or fold events that were waiting for
        // layout flush now.
        if (w > 0 && h > 0 && pendingViewEvents.hasPending()) {
            dispatchPendingViewEvents();
        }
    }

    private void postPageResize(String pageId) {
        // Debounce: three size changes 100 ms apart send one message, 500 ms after the last one,
        // carrying the latest page id.
        handler.removeMessages(MSG_PAGE_RESIZE);
        // 500ms做防抖，多次onSizeChanged只分发最后一次
        handler.sendMessageDelayed(handler.obtainMessage(MSG_PAGE_RESIZE, pageId), 500L);
    }

    @Override
    public void onThemeChange(boolean isDark) {
        // 只接收如下场景下的主题状态更改：
        // 1 App未指定自定义主题
        if (miniApp.getConfig().isCustomTheme()) return;
        if (jsWebBridge != null) {
            jsWebBridge.updateThemeJs();
        }
        // The constant is updated before the page hook is called, so the hook reads the new theme.
        String theme = isDark ? "dark" : "light";
        String json = "javascript:window.gzlConstant.systemInfo.theme='" + theme + "'";
        evaluateJavascriptSafe(json, null);
        json = "javascript:window.onThemeChange('" + theme + "')";
        evaluateJavascriptSafe(json, null);
    }

    @Override
    public void onOrientationChange(String orientationEnum) {
        // Events are queued first, so one arriving off the main thread or before layout waits
        // rather than dispatching with a zero size.
        pendingViewEvents.offerOrientation(orientationEnum);
        dispatchPendingViewEvents();
    }

    @Override
    public void onFoldStateChange() {
        pendingViewEvents.offerFold();
        dispatchPendingViewEvents();
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    public String getPageId() {
        return pageId;
    }

    @Override
    public IWebViewBridge getRenderBridge() {
        return jsWebBridge;
    }

    private Runnable whiteScreenRunnable;

    /**
     * Timeout is 3000 ms on high-level devices and 5000 ms otherwise; debug builds add 6000,
     * giving 9000 or 11000. If the bridge has not reported the view loaded when it fires, the app
     * is marked as having a white screen and the failure is tracked.
     */
    public void startWhiteScreenTimer() {
        if (miniApp == null) {
            return;
        }
        long whiteScreenTime;
        if (DeviceUtil.getLevel(getContext()) == DeviceUtil.LEVEL.HIGH) {
            whiteScreenTime = 3000L;
        } else {
            whiteScreenTime = 5000L;
        }

        if (GZLMiniAppUtil.isAppDebug()) {
            // Debug 模式下延长白屏检测时长
            whiteScreenTime += 6000L;
        }

        // The field is overwritten on each start, so cancelWhiteScreenTimer removes only the most
        // recently posted runnable.
        whiteScreenRunnable = () -> {
            if (jsWebBridge != null && !jsWebBridge.isViewLoaded()) {
                miniApp.setHasWhiteScreen(true);
                GZLMiniAppTrackUtils.miniAppWhiteScreenFail(miniApp.getMiniAppId(), pagePath);
            }
            cancelWhiteScreenTimer();
        };
        handler.postDelayed(whiteScreenRunnable, whiteScreenTime);
    }

    private void cancelWhiteScreenTimer() {
        handler.removeCallbacks(whiteScreenRunnable);
    }

    private void preloadFramework() {
        // Statuses 0 and 1 wait for a download callback and status 2 loads the framework at once.
        // Any other value does nothing here and leaves isNeedPreLoad as it is.
        int currentDownLoadStatus = GZLFrameworkManager.getDownloadStatus();

        logger.logI("Framework status: " + currentDownLoadStatus);
        switch (currentDownLoadStatus) {
            case 0:
            case 1:
                logger.logI("addDownloadCallback");
                GZLFrameworkManager.addDownloadCallback(downloadResult -> {
                    if (released) {
                        return;
                    }
                    // On failure, preload is turned off on both the view and the client. If
                    // loadUrlAfterServiceLoaded already ran, its URL load happens now; otherwise
                    // that method will take its non-preload branch when called.
                    if (downloadResult != null && downloadResult.isSuccess) {
                        loadPageFrame();
                    } else {
                        logger.logW("preloadFramework fail");
                        isNeedPreLoad = false;
                        gzlWebViewClient.isNeedPreLoad(false);

                        if (startLoadUrlAfterServiceLoaded) {
                            loadUrl(getFullPagePath(pagePath, pageId));
                            startWhiteScreenTimer();
                        }
                    }
                });
                break;
            case 2:
                loadPageFrame();
                break;
        }
    }

    /**
     * With the framework files present, the shared framework page is opened with this view's
     * webViewId. Without them, it falls back as on download failure, but only if preload mode is
     * still on.
     */
    private void loadPageFrame() {
        boolean isPageFrameExist = GZLFrameworkManager.isLocalPageFrameExist(GZLFrameworkManager.getNewFrameworkInfo());
        logger.logI("isPageFrameExist webViewId: " + isPageFrameExist + " " + webViewId);
        if (isPageFrameExist) {
            String miniAppHost = "https://pages.example";
            loadUrl(miniAppHost + "/framework/page-frame.html?webviewId=" + webViewId);
        } else {
            if(isNeedPreLoad){
                logger.logI("reset isNeedPreLoad and startLoadUrlAfterServiceLoaded : " + startLoadUrlAfterServiceLoaded);
                isNeedPreLoad = false;
                gzlWebViewClient.isNeedPreLoad(false);
                if (startLoadUrlAfterServiceLoaded) {
                    loadUrl(getFullPagePath(pagePath, pageId));
                    startWhiteScreenTimer();
                }
            }
        }
    }

    /**
     * Builds one script, in order: optional console code, the constants template, theme CSS,
     * language data, rateOn, usableTTTKits and largeScreenDisplayMode. The constants template
     * comes first, so the later lines assign into window.gzlConstant after it exists.
     */
    private void injectMiniAppDataJs(boolean isFullScreen, String pagePath) {
        if (!miniAppDataInjected.compareAndSet(false, true)) {
            return;
        }
        logger.logI("injectMiniAppDataJs isFullScreen pagePath : " + isFullScreen + " " + pagePath);

        StringBuilder jsCodeBuilder = new StringBuilder();
        String vConsoleOnJS = GZLMiniAppUtil.getVConsoleDebugOnJS(miniApp);
        if (!TextUtils.isEmpty(vConsoleOnJS)) {
            jsCodeBuilder.append(vConsoleOnJS).append("\n");
        }

        miniApp.getLogManager().log(GZLLogErrorCode.INJECTVIEWMINIAPP_START, "onViewConstantLoaded start", null);

        Map<String, Object> configAppThemeMap = mAbsPlatformConfigService.getMergeConfigAppThemeMap(miniApp.getMiniAppId(), miniApp.getProductId(), miniApp.getChannelId());
        // ${referrer} becomes the previous page with single quotes escaped, for example a'b
        // becomes a\'b, so it fits in a quoted JS string. ${onIde} becomes true or false.
        jsCodeBuilder.append(GZLJSCache.getGZLConstantWebView(this, isFullScreen, configAppThemeMap, miniApp).replace("${referrer}", MiniAppStackUtil.instance(miniApp.getMiniAppId(), miniApp.getExtraId()).getPreviousPage().replace("'", "\\'")).replace("${onIde}", String.valueOf(miniApp.getMiniAppInfo() != null && miniApp.getMiniAppInfo().isIDEType()))).append("\n");
        jsCodeBuilder.append(GZLJSCache.getNewThemeJsReplaceByConfig(AppThemeUtil.getConfigCSSString(configAppThemeMap))).append("\n");

        miniApp.getLogManager().log(GZLLogErrorCode.INJECTVIEWFUNCTIONALI18N_START, "onFunction Language ViewJSLoaded start", null);
        miniApp.getLogManager().log(GZLLogErrorCode.INJECTVIEWMINIAPP_START_I18N, "onMiniapp Language ViewJSLoaded start", null);

        jsCodeBuilder.append(getLanguageJs()).append("\n");

        jsCodeBuilder.append("window.gzlConstant.rateOn = ").append(GZLExperienceManager.instance(miniApp.getMiniAppId(), miniApp.getMiniAppVersion(), miniApp.getChannelId()).isOpen()).append(";\n");

        jsCodeBuilder.append("window.gzlConstant.usableTTTKits = ").append(JSON.toJSONString(GZLWebViewRule.INSTANCE.getSupportKits())).append(";\n");
        jsCodeBuilder.append("window.gzlConstant.largeScreenDisplayMode = '").append(miniApp.getConfig().getLargeScreenDisplayMode().getValue()).append("';\n");

        // The page is loaded and the white-screen timer started only in the result callback, after
        // the data script has been evaluated.
        evaluateJavascriptSafe(jsCodeBuilder.toString(),
            result -> {
            logger.logI("injectMiniAppDataJs result: " + result);
            loadPage(pagePath);
            startWhiteScreenTimer();
        });
    }

    /**
     * Strips the query before routing; for example, "pages/a?x=1" is sent as path 'pages/a'.
     */
    private void loadPage(String pagePath) {
        String pathTemplate = pagePath;
        int index = pathTemplate.indexOf("?");
        if (index > -1) {
            pathTemplate = pathTemplate.substring(0, index);
        }

        logger.logI("VIEW_LOAD_PAGE start: " + pathTemplate);

        evaluateJavascriptSafe("javascript:window.VIEW_LOAD_PAGE({path: '" + pathTemplate + "'})", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                logger.logI("VIEW_LOAD_PAGE end: " + value);
            }
        });
    }

    /**
     * On the main thread it flushes now. Elsewhere it cancels any queued flush and posts one, so
     * bursts of calls collapse into a single flush.
     */
    private void dispatchPendingViewEvents() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            flushPendingViewEvents();
        } else {
            cancelPendingViewEvents();
            handler.post(pendingViewEventRunnable);
        }
    }

    private void cancelPendingViewEvents() {
        handler.removeCallbacks(pendingViewEventRunnable);
    }

    /**
     * With no size yet it reschedules; otherwise it drains the queue in order, dispatching each
     * event with the same size.
     */
    private void flushPendingViewEvents() {
        if (released) {
            return;
        }
        ViewSizeDp viewSizeDp = getViewSizeDp();
        if (viewSizeDp == null) {
            schedulePendingViewEvents();
            return;
        }
        // The queue is handled in this pass, so any pending retry is cancelled before draining.
        cancelPendingViewEvents();
        PendingViewEventStore.Event event;
        while ((event = pendingViewEvents.pollNext()) != null) {
            if (event.getType() == PendingViewEventStore.Type.ORIENTATION) {
                dispatchOrientationChange(event.getOrientationType(), viewSizeDp);
            } else {
                dispatchFoldStateChange(viewSizeDp);
            }
        }
    }

    /**
     * Retries every 16 ms only while events are queued, until the view gains a size or release
     * sets the released flag.
     */
    private void schedulePendingViewEvents() {
        cancelPendingViewEvents();
        if (pendingViewEvents.hasPending()) {
            handler.postDelayed(pendingViewEventRunnable, PENDING_VIEW_EVENT_RETRY_DELAY_MS);
        }
    }

    @Nullable
    private ViewSizeDp getViewSizeDp() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        return new ViewSizeDp(
                DPUtils.px2dip(getContext(), viewWidth),
                DPUtils.px2dip(getContext(), viewHeight)
        );
    }

    /**
     * Writes the orientation and the dp size into deviceInfo before calling
     * window.onOrientationChange, then passes the orientation to this page's diff-layer page if
     * one exists.
     */
    private void dispatchOrientationChange(String orientationEnum, ViewSizeDp viewSizeDp) {
        String updatePageWebviewProperty = "javascript:window.gzlConstant.deviceInfo.orientation='"
                + orientationEnum + "';\n"
                + "window.gzlConstant.deviceInfo.screenWidth=" + viewSizeDp.widthDp + ";\n"
                + "window.gzlConstant.deviceInfo.screenHeight=" + viewSizeDp.heightDp + ";";
        evaluateJavascriptSafe(updatePageWebviewProperty, null);
        String json = "javascript:window.onOrientationChange(" + "'" + orientationEnum + "'" + ")";
        evaluateJavascriptSafe(json, null);

        // Reads the field once into a local, so the null check and the later uses see the same
        // object.
        MiniApp miniApp = this.miniApp;
        if (miniApp == null) {
            logger.logW("onOrientationChange skip diffLayer because miniApp is null, pageId: " + pageId);
            return;
        }
        DiffLayerPageManager manager = DiffLayerBasicEventHandler.getInstance()
                .getDiffLayerPageManager(miniApp.getMiniAppId(), miniApp.getExtraId());
        if (manager != null) {
            DiffLayerPage diffLayerPage = manager.getDiffLayerPage(pageId);
            if (diffLayerPage != null) {
                diffLayerPage.setPageOrientation(orientationEnum);
            }
        }
    }

    /**
     * Same as the orientation path, but it updates only the size and calls
     * window.onFoldStateChange.
     */
    private void dispatchFoldStateChange(ViewSizeDp viewSizeDp) {
        String updatePageWebviewProperty = "window.gzlConstant.deviceInfo.screenWidth=" + viewSizeDp.widthDp + ";\n"
                + "window.gzlConstant.deviceInfo.screenHeight=" + viewSizeDp.heightDp + ";";
        evaluateJavascriptSafe(updatePageWebviewProperty, null);
        String json = "javascript:window.onFoldStateChange()";
        evaluateJavascriptSafe(json, null);
    }

    /**
     * Android WebView methods must be called on the UI thread, so calls from other threads are
     * posted to the main-looper handler.
     */
    private void evaluateJavascriptSafe(@NonNull String script, @Nullable ValueCallback<String> resultCallback) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            evaluateJavascript(script, resultCallback);
        } else {
            handler.post(() -> evaluateJavascript(script, resultCallback));
        }
    }

    /**
     * Forwards to the listener's onPageFinished, if a listener is set.
     */
    public void onPageAttached() {
        if (pageLoadListener != null) {
            pageLoadListener.onPageFinished();
        }
    }

    @Override
    public void setOnPageLoadListener(OnPageLoadListener listener) {
        pageLoadListener = listener;
    }

    /**
     * Marks the app as rendered before notifying the listener with the draw time.
     */
    public void onPageDrawFinish(Long time) {
      miniApp.setViewRendered(true);
      if (pageLoadListener != null) {
        pageLoadListener.onPageDrawFinished(time);
      }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DiffLayerTouchEventDispatcher diffLayerTouchEventDispatcher = getCurrentPageTouchEventDispatcher();
        if (diffLayerTouchEventDispatcher != null) {
            if (!diffLayerTouchEventDispatcher.getDisableNativeHit()) {
                boolean hitNativeArea = diffLayerTouchEventDispatcher.isHitNativeArea(ev);
                if (hitNativeArea) {
                    boolean hitWebArea = diffLayerTouchEventDispatcher.isHitWebArea(ev);
                    View childAt = ((ViewGroup) getParent()).getChildAt(0);
                    if (!hitWebArea && childAt instanceof DLSVGParent) {
                        childAt.dispatchTouchEvent(ev);
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns null before miniApp is set, or when no diff-layer manager exists for the app and its
     * extra id.
     */
    private DiffLayerTouchEventDispatcher getCurrentPageTouchEventDispatcher() {
        if (miniApp == null) {
            return null;
        }
        DiffLayerPageManager manager = DiffLayerBasicEventHandler.getInstance()
                .getDiffLayerPageManager(miniApp.getMiniAppId(), miniApp.getExtraId());
        if (manager != null) {
            return manager.getTouchEventDispatcher(pageId);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 按下或抬起时若未获得焦点则请求焦点
        if ((ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP)
                && !hasFocus()) {
            requestFocus();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Resets the horizontal offset to 0 on each scroll change while keeping the vertical one;
        // the listener still receives the original values.
        scrollTo(0, t);
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void setOnScrollListener(IOnScrollListener l) {
        mListener = l;
    }

    @Override
    public boolean isBackEventHandler() {
        return isBackEventHandler;
    }

    @Override
    public void setBackEventHandler(boolean useForBackEvent) {
        isBackEventHandler = useForBackEvent;
    }

    @Override
    public void release() {
        released = true;
        cancelPendingViewEvents();
        pendingViewEvents.clear();
        handler.removeMessages(MSG_PAGE_RESIZE);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        gzlWebViewClient = null;
        stopLoading();
        setWebChromeClient(null);
        setWebViewClient(null);
        clearCache(true);
        clearHistory();
        loadUrl("about:blank");
        removeJavascriptInterface("nativeJSBridge");
        cancelWhiteScreenTimer();
        jsWebBridge = null;
        destroy();
    }

    /**
     * For appId "fa" this yields "window.gzlConstant.initialProperties.fa = {};" followed by an
     * i18n assignment of the function app's raw language data.
     */
    private String getFunctionLanguageJs(MiniFunctionApp miniFunctionApp) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("window.gzlConstant.initialProperties.%s = {};", miniFunctionApp.getAppId()));
        sb.append(String.format("window.gzlConstant.initialProperties.%s.i18n = ", miniFunctionApp.getAppId()))
                .append("\n")
                .append(miniFunctionApp.getLangData())
                .append("\n")
                .append(";")
                .append("\n");
        return sb.toString();
    }
    /**
     * Returns an empty string without miniApp. Otherwise it wraps the app's language data under
     * the key TUNILocalizationManager in the cached UI template, then appends the same per-app
     * block used by getFunctionLanguageJs for every function app in the map.
     */
    private String getLanguageJs() {
        if (miniApp == null) {
            return "";
        }
        JSONObject json = miniApp.getLangData();
        JSONObject langJson = new JSONObject();
        langJson.put("TUNILocalizationManager", json);
        String languageStr = GZLJSCache.getUILanguageJs(langJson.toJSONString());
        StringBuilder sb = new StringBuilder(languageStr);

        Map<String, MiniFunctionApp> miniFunctionAppMap = miniApp.getMiniFunctionAppMap();
        for (Map.Entry<String, MiniFunctionApp> entry : miniFunctionAppMap.entrySet()) {
            sb.append(String.format("window.gzlConstant.initialProperties.%s = {};", entry.getValue().getAppId()));
            sb.append(String.format("window.gzlConstant.initialProperties.%s.i18n = ", entry.getValue().getAppId()))
                    .append("\n")
                    .append(entry.getValue().getLangData())
                    .append("\n")
                    .append(";")
                    .append("\n");
        }
        return sb.toString();
    }

    @Nullable
    private String getFullFunctionPagePath(String pagePath, String webViewId) {
        if (GZLFunctionalUtils.INSTANCE.isFunctionPageRoute(pagePath)) {
            String functionAppId = GZLFunctionalUtils.INSTANCE.getFunctionalKeyByPath(pagePath);
            MiniFunctionApp miniFunctionApp = miniApp.getMiniFunctionApp(functionAppId);
            MiniAppInfo miniAppInfo = miniFunctionApp == null ? null : miniFunctionApp.getMiniFunctionInfo();
            if (miniAppInfo == null) {
                return null;
            }
            String pageRoute = pagePath;
            int index = pageRoute.indexOf("?");
            if (-1 < index) {
                pageRoute = pageRoute.substring(0, index);
            }
            return String.format("%s/%s/%s/%s.html?webviewId=%s", FileConstants.MINI_APP_SCHEME_HOST,
                    miniAppInfo.getMiniProgramId(),
                    miniAppInfo.getVersionCode(),
                    pageRoute,
                    webViewId);
        }
        return null;
    }

    /**
     * Example: path "pages/index?a=1", id "7", app "app1", version "1.0" gives
     * host/app1/1.0/__miniapp__/pages/index.html?a=1&webviewId=7. Without a query, "?webviewId=7"
     * follows ".html".
     */
    private String getFullPagePath(String pagePath, String webViewId) {
        if (miniApp == null || TextUtils.isEmpty(pagePath)) {
            return pagePath;
        }
        // 功能页打开优先走此逻辑
        String fullFunctionPagePath = getFullFunctionPagePath(pagePath, webViewId);
        if (!TextUtils.isEmpty(fullFunctionPagePath)) {
            logger.logI(fullFunctionPagePath);
            return fullFunctionPagePath;
        }

        StringBuilder pathBuilder = new StringBuilder();
        // Ensures exactly one separator between "__miniapp__" and the page path when the prefix is
        // inserted.
        if (!pagePath.startsWith(File.separator)) {
            pagePath = File.separator + pagePath;
        }
        if (pagePath.contains("?")) {
            int index = pagePath.indexOf("?");
            pathBuilder.append(pagePath.substring(
                    0, index));
            pathBuilder.append(".html");
            pathBuilder.append(pagePath.substring(index));
            pathBuilder.append("&webviewId=");
            pathBuilder.append(webViewId);
        } else {
            pathBuilder.append(pagePath);
            pathBuilder.append(".html");
            pathBuilder.append("?webviewId=");
            pathBuilder.append(webViewId);
        }

        String fullPath = String.format("%s/%s/%s/__miniapp__", FileConstants.MINI_APP_SCHEME_HOST,
                miniApp.getMiniAppId(),
                miniApp.getMiniAppVersion());

        pathBuilder.insert(0, fullPath);
        return pathBuilder.toString();
    }

}
