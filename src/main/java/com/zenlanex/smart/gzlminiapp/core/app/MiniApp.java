/*
 * Represents one running mini-program instance: it holds its metadata, page config, launch bundle
 * and state flags, and is the hub between native callers, the JS logic environment and the render
 * pages. JS-bound and lifecycle calls are forwarded to a swappable jsEnv, and most forwarders
 * quietly do nothing while it is null. View-side calls go to renderManager. appOnUnload sets
 * isReleased, and from then on many JS-bound forwarders return early. It then runs release, either
 * at once or one second later on the main thread, which tears down the context, runtime, event
 * channel and listeners. Listeners for the service-loaded and function-logic-loaded events, and UI
 * API calls made before the first container activity exists, are held in lists until the matching
 * event happens.
 */
package com.zenlanex.smart.gzlminiapp.core.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.IApiChannel;
import com.zenlanex.smart.gzlminiapp.core.api.IContextManager;
import com.zenlanex.smart.gzlminiapp.core.api.IFunctionPageJSLifeCycle;
import com.zenlanex.smart.gzlminiapp.core.api.IJSProvider;
import com.zenlanex.smart.gzlminiapp.core.api.ILifeCycle;
import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment;
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage;
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPageManager;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSEngineType;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript;
import com.zenlanex.smart.gzlminiapp.core.api.lifecycle.GZLLifecycleManager;
import com.zenlanex.smart.gzlminiapp.core.api.lifecycle.OnApplicationStatusChangedListener;
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable;
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag;
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniFunctionApp;
import com.zenlanex.smart.gzlminiapp.core.bean.RelationInfo;
import com.zenlanex.smart.gzlminiapp.core.callback.IApiResultCallback;
import com.zenlanex.smart.gzlminiapp.core.channel.ApiParamSpec;
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec;
import com.zenlanex.smart.gzlminiapp.core.channel.BaseMiniAppApiChannel;
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppApiChannel;
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppApiChannel2;
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppContext;
import com.zenlanex.smart.gzlminiapp.core.config.GZLMiniAppConfigManager;
import com.zenlanex.smart.gzlminiapp.core.constant.GZLConstants;
import com.zenlanex.smart.gzlminiapp.core.constants.MoreEventType;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.difflayer.DiffLayerBasicEventHandler;
import com.zenlanex.smart.gzlminiapp.core.difflayer.bean.NativeInvokeMetaData;
import com.zenlanex.smart.gzlminiapp.core.event.UpdateMiniAppInfoEvent;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkPreloadManager;
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline;
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipelineFactory;
import com.zenlanex.smart.gzlminiapp.core.prefetch.GZLPreFetchDataManager;
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerThread;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.track.MiniAppTracker;
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLHalfPageManager;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLogUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.ListUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppLifeCycleListenerManager;
import com.zenlanex.smart.gzlminiapp.core.view.GZLBaseActivityZero;
import com.zenlanex.smart.gzlminiapp.core.view.NavigatorDelegate;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.GZLLogManager;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.GZLLogErrorCode;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.panel.common.api.PanelCommonService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * 用于描述小程序已经运行起来的一个实例对象
 */
public class MiniApp implements ILifeCycle, IServiceJSEnvironment<Object, Object>, IWebViewPageManager, IContextManager, OnApplicationStatusChangedListener, IFunctionPageJSLifeCycle {
    /**
     * logTag
     */
    private final Loggable logger = new Tag("MiniApp(#{id})");
    /**
     * 是否开启IDE调试模式
     */
    private boolean isIDEDebug = false;
    /**
     * 是否为AppTab小程序
     */
    private boolean isAppTabMiniApp = false;
    /**
     * 是否隐藏BoardTitleIcon
     */
    private boolean hideBoardTitleIcon = false;
    /**
     * 是否忽略缓存渠道
     */
    private boolean ignoreAiPtChannelCache = false;
    /**
     * 小程序群组id
     */
    private long groupId;
    /**
     * 小程序主体信息
     */
    private MiniAppInfo info;
    /**
     * Development type, one of the DevType values. Only PANEL changes behaviour here:
     * getDefaultDialogTitle then looks up the panel name first.
     */
    private int devType = DevType.DEFAULT;
    /**
     * JS 环境是否已经就绪
     */
    private AtomicBoolean jsRuntimeReady = new AtomicBoolean(false);
    /**
     * 小程序ID
     */
    private String miniAppId;
    /**
     * 当前通道ID
     */
    private String channelId;
    /**
     * 拓展id,如面板id或者页面id
     */
    private String extraId;
    /**
     * 商品id
     */
    private String productId;
    /**
     * 首页是否加载完成
     */
    private boolean firstPageLoaded = false;
    /**
     * 首次页面渲染完成
     */
    private boolean firstPageRendered = false;
    /**
     * 白屏信息
     */
    @Deprecated
    private boolean hasWhiteScreen = false;
    /**
     * view层是否渲染完成
     */
    private boolean viewRendered = false;
    /**
     * 小程序类型
     */
    private int iMiniAppType = Type.NORMAL;
    /**
     * 是否启动时的数据
     */
    private boolean isStartedByCache = false;

    /**
     * When true, appOnShow also calls appOnResume and appOnHide also calls appOnPause, so a cached
     * instance sends resume and pause along with show and hide.
     */
    private boolean isInMemCache = false;

    /**
     * Volatile so a write from setFirstActivityCreated or relaunch on one thread is seen by
     * interUiMethod on another. While false, certain UI calls are queued instead of being run.
     */
    private volatile boolean isFirstActivityCreated = false;
    /**
     * shouldUseRawDataChannel is true only when both this flag and rawDataChannelEnabledInJs are
     * true.
     */
    private boolean frameworkSupportRawDataChannel = false;
    private boolean rawDataChannelEnabledInJs = false;
    /**
     * 预加载状态
     */
    private int iPreloadStatus = LaunchType.NO_LAUNCH;
    /**
     * 是否开启预下载
     */
    private boolean isPreDownload = false;
    /**
     * 小程序是否已经被打开.
     */
    private boolean isOpened = false;
    /**
     * is from booth accessed
     */
    private boolean isBoothAccessed = false;
    /**
     * Default should set onShow.
     */
    private boolean isMiniAppOnShow = true;
    /**
     * The launch bundle as given by the caller. It is separate from the extra bundle kept by
     * gzlContext, which holds "path" and "uniqueCode".
     */
    private Bundle launchParams;
    private int launchState;
    private String openMiniAppByNTMAni;
    /**
     * Filled only by setLangData with the entry of langContent under langKey. Both language
     * objects are emptied and dropped in release.
     */
    private JSONObject langContentData;
    private JSONObject langData;
    private boolean enablePermissionCompliance = false;
    /**
     * Set by setCloseInterceptState and read back through getCloseStatus. Nothing else in this
     * class reads it.
     */
    private boolean onCloseStatus = false;
    /**
     * Maps page path to its loaded flag. A path that was never set reads as false in
     * getPageLoadState.
     */
    private Map<String, Boolean> miniAppPageLoadState = new HashMap<>();
    /**
     * Null until setMiniAppInfo or setConfig supplies one. getConfig fills it with an empty config
     * on first read, and after that setMiniAppNoInject no longer builds one from the info.
     */
    private GZLMiniAppConfig config;
    /**
     * jsEnv是否来自JSEngine缓存池
     */
    private boolean isUsePreloadJSEnv = false;
    /**
     * Holds MiniAppCallback registrations. They are notified once, through notifyJsEnvReady.
     */
    private final MiniAppCallbackManager callbackManager = new MiniAppCallbackManager();
    private boolean retainOnScreenChange = false;
    private final List<OnFunctionLogicJSLoadedListener> functionLogicJSLoadedListeners = new ArrayList<>();
    /**
     * Once true, a newly added function-logic listener is run straight away instead of being
     * stored.
     */
    private boolean isFunctionLogicJSLoaded = false;
    // set to true by appOnUnload call
    public boolean isReleased = false;

    // js environment(js engine and js worker thread)
    @Nullable
    private volatile IServiceJSEnvironment jsEnv;
    /**
     * Filled by addOnServiceLoadedListener and walked by onServiceLoaded. It is emptied only in
     * release, so a stored listener runs on every onServiceLoaded call until then.
     */
    private final List<OnServiceLoadedListener> serviceLoadedListeners = new ArrayList<>();
    // relationInfo of MiniApp
    private RelationInfo relationInfo;
    /**
     * 框架信息
     */
    private MiniAppFrameworkInfo frameworkInfo;
    /**
     * Bound to the main looper. onDarkModeResolved and deleteRenderViewDelay use it to move work
     * onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // UI calls queued until the first activity is created
    private final List<CallNativeAsyncClass<Object>> callNativeAsyncList = new CopyOnWriteArrayList<>();
    /**
     * Created lazily by getApiChannel with double-checked locking. Volatile so another thread
     * never sees a half-built channel.
     */
    @Nullable
    private volatile BaseMiniAppApiChannel apiChannel;
    /**
     * Owns the current activity, the extra bundle and the plugin context. Built once in the
     * constructor and released through releaseGZLContext.
     */
    @NonNull
    private final GZLContextManager gzlContext;
    @Nullable
    private volatile JsPipeline jsPipeline;
    /**
     * Receives the view-side calls: creating, looking up and deleting render pages, and view
     * handlers.
     */
    private final IWebViewPageManager renderManager;
    /**
     * Starts at 99 in the constructor and is replaced by productPageId. getUserAgentString uses it
     * as a render view id.
     */
    private int iProductPageId;
    private boolean isUseSameContainer;
    /**
     * Created in the constructor and cleared in release.
     */
    private final GZLHalfPageManager halfPageManager;
    /**
     * 存放其他小程序的appId(包括插件)
     */
    private Map<String, MiniFunctionApp> mMiniFunctionAppMap;

    /**
     * Created on first use by getBoardRedBotManager.
     */
    private IGZLBoardRedBotManger mIGZLBoardRedBotManger;

    /**
     * Created on first use by getBoardMenuManager.
     */
    private GZLBoardMenuManager mBoardMenuManager;

    private String boardTitle;
    private String boardIcon;
    private MiniAppUiStateManager miniAppUiStateManager;
    /**
     * Chosen by trace id in the constructor. getLogManager replaces a null value with a new
     * manager that has a random UUID trace id.
     */
    private GZLLogManager logManager;
    /**
     * Built in the constructor and destroyed as the first step of release.
     */
    private MiniAppTracker tracker;

    /**
     * 构造方法
     */
    public MiniApp(IServiceJSEnvironment jsEnv,
                   IWebViewPageManager renderManager,
                   @Nullable String traceId) {
        // Same as the four-argument constructor with useTabCon false.
        this(jsEnv, renderManager, traceId, false);
    }

    /**
     * Builds the helpers that need this instance (context manager, half-page manager, UI state
     * manager, tracker) and then registers with the app lifecycle manager. release removes that
     * registration, so an instance that never reaches release stays registered.
     */
    public MiniApp(IServiceJSEnvironment jsEnv,
                   IWebViewPageManager renderManager,
                   @Nullable String traceId,
                   boolean useTabCon) {
        this.jsEnv = jsEnv;
        this.renderManager = renderManager;
        this.gzlContext = new GZLContextManager(this, useTabCon);
        iProductPageId = 99;
        this.halfPageManager = new GZLHalfPageManager(this);
        miniAppUiStateManager = new MiniAppUiStateManager(this);
        logManager = GZLLogUtils.getLogManager(traceId);
        tracker = new MiniAppTracker.Builder(this).build();
        // Removed again at the end of release.
        GZLLifecycleManager.getInstance().addOnAppStatusChangedListener(this);
    }

    @Override
    public void setMiniAppInfo(MiniAppInfo miniAppInfo) {
        // Same as the two-argument form with no callback.
        setMiniAppInfo(miniAppInfo, null);
    }

    /**
     * 赋值MiniAppInfo
     */
    @Override
    public void setMiniAppInfo(MiniAppInfo miniAppInfo, IGZLResultCallback2 callback) {
        // configure_prepared is traced only when info goes from null to non-null, so repeat calls
        // with new info do not trace it again.
        if (this.info == null && miniAppInfo != null) {
            GZLMiniAppTrackUtils.traceEvent("configure_prepared", this);
        }
        this.info = miniAppInfo;
        if (miniAppInfo != null) {
            // The config is rebuilt on every non-null info. The entry code comes from the extra
            // bundle's "uniqueCode", so that bundle should be set before this call.
            setConfig(GZLMiniAppConfigManager.initConfig(this, miniAppInfo, getEntryCode()));
        }
        // 已经分配出去的预加载jsEnv更新miniAPPinfo信息
        GZLFrameworkPreloadManager.instance().updateEnvironmentService(this, callback);
        // 若来自缓存池，则不需要走下面这套,
        // 没有预加载或预加载插件未就绪，应当更新JSEnv的MiniAppInfo,该方法处理预加载插件未就绪的场景，miniAppInfo为空的场景
        if (!isUsePreloadJSEnv()) {
            logger.logI("use new jsEnv not from CachePool");
            if (jsEnv != null) {
                jsEnv.setMiniAppInfo(miniAppInfo, callback);
            }
        }
        Map<String, Object> extraAttr = new HashMap<>();
        extraAttr.put("isPreload", isUsePreloadJSEnv());
        GZLMiniAppTrackUtils.traceEvent("start_logic_env", this, extraAttr);
        // getApiChannel creates the channel if needed. Only a MiniAppApiChannel is told about this
        // instance.
        BaseMiniAppApiChannel apiChannel = getApiChannel();
        if (apiChannel instanceof MiniAppApiChannel) {
            ((MiniAppApiChannel) apiChannel).notifyMiniApp(this);
        }
        // Copies the version into the extra bundle. It is null while info is null.
        getExtraBundle().putString("miniAppVersion", getMiniAppVersion());
        // Must come after setConfig, because fillPath checks "path" against the new config's pages
        // and entry page.
        fillPath();
        //发送更新miniappinfo的事件
        ThingLiveBus.of(UpdateMiniAppInfoEvent.class)
                .updateMiniAppInfo()
                .send(miniAppInfo);
        // Injected only when the debug helper returns non-empty JS.
        injectVConsoleJS();
        // Prefetch is requested with null when no config was built.
        GZLPreFetchDataManager.INSTANCE.idleRequest(config == null ? null : config.getPreFetch(), this);
    }

    /**
     * 赋值MiniAppInfo,不向jsEnv注入
     */
    public void setMiniAppNoInject(MiniAppInfo miniAppInfo) {
        // Same steps as setMiniAppInfo, except it never touches the preload manager or
        // jsEnv.setMiniAppInfo. It also builds a config only when none exists, so an existing
        // config is kept.
        if (this.info == null && miniAppInfo != null) {
            GZLMiniAppTrackUtils.traceEvent("configure_prepared", this);
        }
        this.info = miniAppInfo;
        if (miniAppInfo != null && config == null) {
            setConfig(GZLMiniAppConfigManager.initConfig(this, miniAppInfo, getEntryCode()));
        }
        Map<String, Object> extraAttr = new HashMap<>();
        extraAttr.put("isPreload", isUsePreloadJSEnv());
        GZLMiniAppTrackUtils.traceEvent("start_logic_env", this, extraAttr);
        BaseMiniAppApiChannel apiChannel = getApiChannel();
        if (apiChannel instanceof MiniAppApiChannel) {
            ((MiniAppApiChannel) apiChannel).notifyMiniApp(this);
        }
        getExtraBundle().putString("miniAppVersion", getMiniAppVersion());
        fillPath();
        ThingLiveBus.of(UpdateMiniAppInfoEvent.class)
                .updateMiniAppInfo()
                .send(miniAppInfo);
        injectVConsoleJS();
        GZLPreFetchDataManager.INSTANCE.idleRequest(config.getPreFetch(), this);
    }

    /**
     * 小程序初始化JSRuntime
     *
     * @param miniApp 小程序对象
     */
    @Override
    public void createJSRuntime(MiniApp miniApp, IGZLResultCallback<Boolean> callback) {
        // With no environment, the callback (if any) gets false at once, so callers can treat that
        // as a failed creation.
        if (jsEnv != null) {
            jsEnv.createJSRuntime(miniApp, callback);
        } else {
            if (callback != null) {
                callback.callback(false);
            }
        }
    }

    @Override
    public void executeAppServiceJson(IGZLResultCallback2<String> resultCallback) {
        // Without an environment the request is dropped and resultCallback is not invoked.
        if (jsEnv != null) {
            jsEnv.executeAppServiceJson(resultCallback);
        }
    }

    /**
     * 小程序销毁JSRuntime
     */
    @Override
    public void destroyJSRuntime() {
        // Destroys the runtime and then clears the field. After this, runtime() returns null,
        // isServiceLoaded is false and the forwarders below do nothing.
        if (jsEnv != null) {
            jsEnv.destroyJSRuntime();
            // 赋值为空,防止IServiceJSEnvironment的runtime()仍获取到js对象
            jsEnv = null;
        }
    }

    @Override
    public JSEngineType getJSEngineType() {
        // NONE stands for "no environment attached".
        if (jsEnv != null) {
            return jsEnv.getJSEngineType();
        }
        return JSEngineType.NONE;
    }

    @Override
    public JSWorkerThread getJSWorkerThread() {
        if (jsEnv != null) {
            return jsEnv.getJSWorkerThread();
        }
        return null;
    }

    @Override
    public void executeJSPath(String path, IJSProvider provider, IGZLResultCallback2<String> callback) {
        if (jsEnv != null) {
            jsEnv.executeJSPath(path, provider, callback);
        }
    }

    @Override
    public void executeJsScript(JsScript script, IGZLResultCallback2<String> callback) {
        if (jsEnv != null) {
            jsEnv.executeJsScript(script, callback);
        }
    }

    @Override
    public boolean executeJsScriptSync(JsScript script) {
        // False both when no environment exists and when the environment reports failure.
        if (jsEnv != null) {
            return jsEnv.executeJsScriptSync(script);
        }
        return false;
    }

    @Override
    public void executeVoidScript(String script, String filePath, IGZLResultCallback2<String> callback) {
        if (jsEnv != null) {
            jsEnv.executeVoidScript(script, filePath, callback);
        }
    }

    @Override
    public void executeVoidScript(IJSProvider provider, String filePath, IGZLResultCallback2<String> callback) {
        if (jsEnv != null) {
            jsEnv.executeVoidScript(provider, filePath, callback);
        }
    }

    @Override
    public void executeVoidScriptByPath(String path, String filePath, IGZLResultCallback2<String> callback) {
        if (jsEnv != null) {
            jsEnv.executeVoidScriptByPath(path, filePath, callback);
        }
    }

    @Override
    public void injectPluginConstant(IGZLResultCallback2<Object> callback) {
        jsEnv.injectPluginConstant(callback);
    }

    @Override
    public void injectThemeInfo() {
        if (jsEnv != null) {
            jsEnv.injectThemeInfo();
        }
    }

    @Override
    public void apiResultCallbackIDE(com.zenlanex.smart.gzlminiapp.core.api.ide.Error error, String scheme, String callbackId) {
        // The isReleased guard drops results after appOnUnload even while jsEnv still exists
        // during the one-second delay before release.
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.apiResultCallbackIDE(error, scheme, callbackId);
        }
    }

    @Override
    public void apiEventResultCallback(String eventName, Object data, String appId) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.apiEventResultCallback(eventName, data, appId);
        }
    }

    @Override
    public void appChannelMessageCallback(String message) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.appChannelMessageCallback(message);
        }
    }

    @Override
    public void appOnEvent(String eventName, String data, String extra) {
        // Has no isReleased check, so events still reach the environment between appOnUnload and
        // release.
        if (jsEnv != null) {
            jsEnv.appOnEvent(eventName, data, extra);
        }
    }

    @Override
    public void serviceInvoke(String uniqueId, String moduleName, Object data) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.serviceInvoke(uniqueId, moduleName, data);
        }
    }

    @Override
    public void evalExtraScript(String script, IGZLResultCallback2<Boolean> callback) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.evalExtraScript(script, callback);
        }
    }

    @Override
    public void cancelTask(String taskId) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.cancelTask(taskId);
        }
    }

    @Override
    public void invokeIDEA(String method, String route, String param) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.invokeIDEA(method, route, param);
        }
    }

    @Override
    public Object runtime() {
        if (jsEnv != null) {
            return jsEnv.runtime();
        }
        return null;
    }

    /**
     * Maps a requested page to one that can be opened, without changing any state. Example with
     * entry page "pages/home": "?a=1" gives "pages/home?a=1", "pages/none?x=2" (not configured)
     * gives "pages/home?x=2", and "" gives "pages/home". A configured page is returned unchanged.
     */
    @Nullable
    public static String resolvePath(@NonNull String path, @NonNull GZLMiniAppConfig config, @NonNull MiniAppInfo miniAppInfo) {

        // Falls back when the path is empty, or when its real page path is not a configured page
        // and it is not a function-page route either.
        if (TextUtils.isEmpty(path) || (!config.getPages().containsKey(GZLMiniAppUtil.getRealPagePath(path)) && !GZLFunctionalUtils.INSTANCE.isFunctionPageRoute(path))) {
            String entryPagePath = config.getEntryPagePath();
            if (!TextUtils.isEmpty(path)) {
                if (path.startsWith("?")) {
                    return entryPagePath + path;
                } else if (path.contains("?")) {
                    return entryPagePath + path.substring(path.indexOf("?"));
                }
            }
            return entryPagePath;
        }
        // 如果是渐进式且页面被替换了，需要替换成真实重定向的地址
        if (null != config.getPages() && !config.getPages().containsKey(GZLMiniAppUtil.getRealPagePath(path))) {
            if (miniAppInfo.getPagesDeclare() != null && miniAppInfo.getPagesDeclare().getPagesRedirect() != null) {
                String redirectPath = (String) miniAppInfo.getPagesDeclare().getPagesRedirect().get(GZLMiniAppUtil.getRealPagePath(path));
                if (!TextUtils.isEmpty(redirectPath)) {
                    // An empty or missing redirect leaves the original path.
                    return redirectPath;
                }
            }
        }
        return path;
    }

    /**
     * 根据配置补全启动参数中的页面路径
     */
    public void fillPath() {
        // Does the same normalisation as resolvePath, but writes the result into the extra
        // bundle's "path". Configured pages and function routes are kept, with a function route
        // swapped for its non-empty redirect. Anything else becomes the entry page plus the query
        // of the original path.
        BaseBundle extraBundle = getExtraBundle();
        String path = extraBundle.getString("path", "");
        if (!TextUtils.isEmpty(path)) {
            // && binds tighter than ||, so a function-page route is accepted even when config is
            // null.
            if (config != null && config.getPages().containsKey(GZLMiniAppUtil.getRealPagePath(path))
                    || GZLFunctionalUtils.INSTANCE.isFunctionPageRoute(path)) {
                // 如果是渐进式且页面被替换了，需要替换成真实重定向的地址
                if (config != null && config.getPages() != null
                        && !config.getPages().containsKey(GZLMiniAppUtil.getRealPagePath(path))) {
                    if (info != null && info.getPagesDeclare() != null
                            && info.getPagesDeclare().getPagesRedirect() != null
                            && !TextUtils.isEmpty((CharSequence) info.getPagesDeclare().getPagesRedirect()
                            .get(GZLMiniAppUtil.getRealPagePath(path)))) {
                        extraBundle.putString("path",
                                (String) info.getPagesDeclare().getPagesRedirect()
                                        .get(GZLMiniAppUtil.getRealPagePath(path)));
                    }
                }
                // A valid path stays in the bundle as it is.
                return;
            }
        }
        // Without a config there is no entry page to fall back to, so the bundle is left
        // unchanged.
        if (config == null) {
            return;
        }
        String entryPagePath = config.getEntryPagePath();
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("?")) {
                entryPagePath = entryPagePath + path;
            } else if (path.contains("?")) {
                entryPagePath = entryPagePath + path.substring(path.indexOf("?"));
            }
        }
        // Example: path "pages/gone?id=7" with entry "pages/home" stores "pages/home?id=7". An
        // empty path stores "pages/home".
        extraBundle.putString("path", entryPagePath);
    }

    public MiniAppInfo getMiniAppInfo() {
        return info;
    }

    public String getMiniAppVersion() {
        return info != null ? info.getVersionCode() : null;
    }

    /**
     * @return 获 miniapp name
     */
    @Deprecated
    public String getMiniAppName() {
        // Returns "" rather than null when no info is set.
        return info != null ? info.getMiniProgramName() : "";
    }

    @Nullable
    public String getDefaultDialogTitle() {
        // Lookup order: panel name (PANEL dev type only), then the localised name, then the name
        // from info, then null.
        if (devType == DevType.PANEL) {
            String name = GZLWrapper.INSTANCE.getPanelName(getExtraId(), getGroupId());
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        String name = GZLMiniAppUtil.getLangMiniAppName(this);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (info != null) {
            return info.getMiniProgramName();
        }
        return null;
    }

    /**
     * @return 获取miniapp icon
     */
    public String getMiniAppIcon() {
        return info != null ? info.getIcon() : null;
    }

    /**
     * @return getJsEnv
     */
    public IServiceJSEnvironment getJsEnv() {
        // May be null before an environment is attached or after destroyJSRuntime.
        return jsEnv;
    }

    /**
     * @return getJsPipeline
     */
    @Nullable
    public JsPipeline getJsPipeline() {
        return jsPipeline;
    }

    /**
     * @param jsPipeline jsPipeline
     */
    public void setJsPipeline(@Nullable JsPipeline jsPipeline) {
        this.jsPipeline = jsPipeline;
    }

    @Nullable
    public BaseMiniAppApiChannel getApiChannel() {
        // Double-checked locking on this instance. A null result is logged and left unset, so the
        // next call tries to create it again.
        if (apiChannel == null) {
            synchronized (this) {
                if (apiChannel == null) {
                    apiChannel = createApiChannelOrNull();
                    if (apiChannel == null) {
                        logger.logE("create ApiChannel failed");
                    }
                }
            }
        }
        return apiChannel;
    }

    private BaseMiniAppApiChannel createApiChannelOrNull() {
        // The channel is tied to the plugin context from gzlContext.
        return new MiniAppApiChannel2(this, gzlContext.getPluginUniContext());
    }

    private void injectVConsoleJS() {
        // The debug helper decides whether any console script applies. An empty result skips
        // injection.
        String js = GZLMiniAppUtil.getVConsoleDebugOnJS(this);
        if (!TextUtils.isEmpty(js)) {
            this.executeVoidScript(js, "vconsole.js", null);
        }
    }

    /**
     * 页面旋转事件
     *
     * @param id            页面 id
     * @param orientation   页面旋转的 state
     * @param viewBestWidth resize事件需要的 viewBestWidth
     */
    @Override
    public void onOrientationChange(String id, String orientation, Map<String, Integer> viewBestWidth) {
        logger.logI("onOrientationChange");
        if (jsEnv != null) {
            jsEnv.onOrientationChange(id, orientation, viewBestWidth);
        }
    }

    /**
     * resize event
     *
     * @param id 页面 id
     */
    @Override
    public void onPageResize(String id) {
        logger.logI("onPageResize");
        if (jsEnv != null) {
            jsEnv.onPageResize(id);
        }
    }

    @Override
    public void onPageOnShow(String activeId) {
        if (jsEnv != null) {
            jsEnv.onPageOnShow(activeId);
        }
    }

    /**
     * Only records the flag; getCloseStatus reports it.
     */
    public void setCloseInterceptState(boolean state) {
        onCloseStatus = state;
    }

    @Override
    public void onBackEvent(String pageId) {
        logger.logI("onBackEvent");
        if (jsEnv != null) {
            jsEnv.onBackEvent(pageId);
        }
    }

    @Override
    public void onMoreEvent(MoreEventType type) {
        logger.logI("onMoreEvent: " + type.getType());
        if (jsEnv != null) {
            jsEnv.onMoreEvent(type);
        }
    }

    /**
     * Foreground notifications from the lifecycle manager are received but do nothing here.
     */
    @Override
    public void onForeground(@NonNull Activity activity) {

    }

    /**
     * Background notifications are ignored as well. Visibility is driven by appOnShow and
     * appOnHide instead.
     */
    @Override
    public void onBackground(@NonNull Activity activity) {

    }

    @Override
    public void onThemeChange(boolean isDarkTheme) {
        logger.logI("onThemeChange");
        if (jsEnv != null) {
            jsEnv.onThemeChange(isDarkTheme);
        }
    }

    /**
     * Posts to the main thread. The panel property key is miniAppId followed directly by extraId,
     * for example "abc" and "p1" give "abcp1". Nothing happens when the id is empty or the panel
     * service is not found.
     */
    public void onDarkModeResolved(boolean isDarkMode) {
        mainHandler.post(() -> {
            String miniAppId = getMiniAppId();
            if (!TextUtils.isEmpty(miniAppId)) {
                String extraId = getExtraId();
                PanelCommonService service = (PanelCommonService) MicroServiceManager.getInstance()
                        .findServiceByInterface(PanelCommonService.class.getName());
                if (service != null) {
                    service.changePanelAddonsEnvProperty(miniAppId + extraId, "darkMode", isDarkMode);
                }
            }
        });
    }

    @Override
    public void onCloseEvent() {
        logger.logI("onCloseEvent");
        if (jsEnv != null) {
            jsEnv.onCloseEvent();
        }

    }

    @Override
    public void onPullDownRefresh(String pageId) {
        logger.logI("onPullDownRefresh");
        if (jsEnv != null) {
            jsEnv.onPullDownRefresh(pageId);
        }
    }

    @Override
    public void onNavigateTo(String pageId, String url, String params) {
        // The navigation forwarders log an error instead of dropping silently when there is no
        // environment.
        if (jsEnv != null) {
            jsEnv.onNavigateTo(pageId, url, params);
        } else {
            logger.logE("onNavigateTo failed: jsEnv is null");
        }
    }

    @Override
    public void onNavigateBack(int deltaLevel) {
        if (jsEnv != null) {
            jsEnv.onNavigateBack(deltaLevel);
        } else {
            logger.logE("onNavigateBack failed: jsEnv is null");
        }
    }

    @Override
    public void onSwitchTab(String pageId, String url) {
        if (jsEnv != null) {
            jsEnv.onSwitchTab(pageId, url);
        } else {
            logger.logE("onSwitchTab failed: jsEnv is null");
        }
    }

    @Override
    public void onRedirectTo(String pageId, String url, String params) {
        if (jsEnv != null) {
            jsEnv.onRedirectTo(pageId, url, params);
        } else {
            logger.logE("onRedirectTo failed: jsEnv is null");
        }
    }

    @Override
    public void onReLaunch(String pageId, String url) {
        if (jsEnv != null) {
            jsEnv.onReLaunch(pageId, url);
        } else {
            logger.logE("onReLaunch failed: jsEnv is null");
        }
    }

    @Override
    public void onPageNotFound(String pageId, String url, Boolean isTabbar) {
        logger.logE("onPageNotFound");
        if (jsEnv != null) {
            jsEnv.onPageNotFound(pageId, url, isTabbar);
        }
    }

    /**
     * 清除小程序配置
     */
    public void clearConfig() {
        // Clears the stored config for this app's info and entry code in the config manager. The
        // config field here is left as it is.
        GZLMiniAppConfigManager.clearConfig(this, getMiniAppInfo(), getEntryCode());
    }

    /**
     * Empty hook called by setConfig on every change.
     */
    private void onConfigChanged(GZLMiniAppConfig config) {
    }

    public GZLMiniAppConfig getConfig() {
        // Never returns null, but creating the empty config here makes later null checks on the
        // field, such as the one in setMiniAppNoInject, see a config.
        if (config == null) {
            config = new GZLMiniAppConfig();
        }
        return config;
    }

    public void setConfig(GZLMiniAppConfig config) {
        this.config = config;
        onConfigChanged(config);
    }

    public String getOpenMiniAppByNTMAni() {
        return openMiniAppByNTMAni;
    }

    public void setOpenMiniAppByNTMAni(String openMiniAppByNTMAni) {
        this.openMiniAppByNTMAni = openMiniAppByNTMAni;
    }

    @Nullable
    public Bundle getLaunchParams() {
        return launchParams;
    }

    public void setLaunchParams(Bundle launchParams) {
        this.launchParams = launchParams;
    }

    public void setLaunchState(int launchState) {
        this.launchState = launchState;
    }

    public int getLaunchState() {
        return launchState;
    }

    public boolean getCloseStatus() {
        return onCloseStatus;
    }

    public void setPageLoadState(String path, boolean loaded) {
        // A later call for the same path overwrites the earlier value.
        miniAppPageLoadState.put(path, loaded);
    }

    public boolean getPageLoadState(String path) {
        // Boolean.TRUE.equals makes an unknown path read as false instead of failing on unboxing.
        return Boolean.TRUE.equals(miniAppPageLoadState.get(path));
    }

    public JSONObject getLangData() {
        return langData;
    }

    /**
     * Example: {"langKey":"en","langContent":{"en":{...}}} sets langContentData to the "en"
     * object. A null argument or a missing key leaves the previous langContentData in place.
     */
    public void setLangData(JSONObject langData) {
        this.langData = langData;
        if (langData != null) {
            String language = langData.getString("langKey");
            JSONObject langContent = langData.getJSONObject("langContent");
            if (!TextUtils.isEmpty(language) && langContent != null) {
                langContentData = langContent.getJSONObject(language);
            }
        }
    }

    public JSONObject getLangContentData() {
        return langContentData;
    }

    public boolean isEnablePermissionCompliance() {
        return enablePermissionCompliance;
    }

    public void setEnablePermissionCompliance(boolean enablePermissionCompliance) {
        this.enablePermissionCompliance = enablePermissionCompliance;
    }

    /**
     * MiniApp单独onShow
     */
    @Override
    public void appOnShow(@Nullable Map<String, Object> params) {
        // Don't send onShow event twice
        if (isMiniAppOnShow) {
            return;
        }
        // Set before forwarding, so a nested call made during the forward returns early.
        isMiniAppOnShow = true;
        logger.logI("appOnShow");
        if (jsEnv != null) {
            jsEnv.appOnShow(params);
            logManager.log(GZLLogErrorCode.ONSHOWMINIAPP_START, "miniapp appOnShow", null);
        }
        GZLMiniAppTrackUtils.miniAppShow(this);
        MiniAppLifeCycleListenerManager.getInstance().willShowMiniApp(miniAppId, getExtraBundle());
        // The order is show, then resume. appOnHide does the reverse: pause, then hide.
        if (this.isInMemCache) {
            appOnResume();
        }
        tracker.onMiniAppShow();
    }

    /**
     * MiniApp单独onHide
     */
    @Override
    public void appOnHide() {
        // Don't send onHide event twice
        if (!isMiniAppOnShow) {
            return;
        }
        isMiniAppOnShow = false;
        if (this.isInMemCache) {
            appOnPause();
        }
        logger.logI("appOnHide");
        if (jsEnv != null) {
            jsEnv.appOnHide();
            logManager.log(GZLLogErrorCode.ONHIDEMINIAPP_START, "miniapp appOnHide", null);
        }
        GZLMiniAppTrackUtils.miniAppHide(this);
        MiniAppLifeCycleListenerManager.getInstance().willHiddenMiniApp(miniAppId, getExtraBundle());
        tracker.onMiniAppHide();
    }

    @Override
    public void appOnResume() {
        // Not guarded by the show flag, so direct calls always forward.
        logger.logI("appOnResume");
        if (jsEnv != null) {
            jsEnv.appOnResume();
            logManager.log(GZLLogErrorCode.ONRESUMEMINIAPP_START, "miniapp onResume", null);
        }
    }

    @Override
    public void appOnPause() {
        logger.logI("appOnPause");
        if (jsEnv != null) {
            jsEnv.appOnPause();
            logManager.log(GZLLogErrorCode.ONPAUSEMINIAPP_START, "miniapp appOnPause", null);
        }
    }

    @Override
    @SuppressLint("all")
    public void appOnUnload() {
        logger.logI("---appOnUnload---");
        // Makes unload run only once. The flag also gates the JS-bound forwarders above.
        if (isReleased) return;
        isReleased = true;
        // 逻辑层已加载时延迟1秒在主线程释放
        if (!isServiceLoaded()) {
            release();
        } else {
            ThreadPoolManager.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            }, 1000);
        }
        if (jsEnv != null) {
            jsEnv.appOnUnload();
            logManager.log(GZLLogErrorCode.ONUNLOADMINIAPP_START, "miniapp appOnUnload", null);
        }
        // The lifecycle listeners and the factory are told in every case, whichever release path
        // was taken.
        MiniAppLifeCycleListenerManager.getInstance().willCloseMiniApp(miniAppId, getExtraBundle());
        MiniAppFactory.INSTANCE.notifyMiniAppDestroyed(this);
    }

    @MainThread
    private void release() {
        logger.logI("MiniApp release id=" + miniAppId);
        tracker.destroy();
        // 1,释放GZLContext
        releaseGZLContext();
        // 2,销毁JSRuntime
        destroyJSRuntime();

        // 3.解注册EventChannel
        IApiChannel apiChannel = this.apiChannel;
        if (apiChannel != null) {
            apiChannel.unregisterEventChannel();
        }

        if (langData != null) {
            // clear() empties the shared JSONObject itself, so anyone still holding it from
            // getLangData sees it empty.
            langData.clear();
            langData = null;
        }
        if (langContentData != null) {
            langContentData.clear();
            langContentData = null;
        }

        if (halfPageManager != null) {
            halfPageManager.clear();
        }

        serviceLoadedListeners.clear();
        functionLogicJSLoadedListeners.clear();

        GZLLifecycleManager.getInstance().removeOnAppStatusChangedListener(this);
    }

    @Override
    @MainThread
    public void addFunctionLogicJSLoadedListener(OnFunctionLogicJSLoadedListener onFunctionLogicJSLoadedListener) {
        logger.logI("addFunctionLogicJSLoadedListener");
        if (isFunctionLogicJSLoaded() && onFunctionLogicJSLoadedListener != null) {
            ThreadPoolManager.runOnMainThread(() -> onFunctionLogicJSLoadedListener.loaded());
        } else {
            if (onFunctionLogicJSLoadedListener != null) {
                functionLogicJSLoadedListeners.add(onFunctionLogicJSLoadedListener);
            }
        }

    }

    @Override
    public boolean isFunctionLogicJSLoaded() {
        return isFunctionLogicJSLoaded;
    }

    @Override
    public void onFunctionLogicJSLoaded() {
        logger.logI("onFunctionLogicJSLoaded");
        // Set before posting, so listeners added after this point run directly instead of joining
        // the list that is about to be cleared.
        isFunctionLogicJSLoaded = true;
        ThreadPoolManager.runOnMainThread(() -> {
            for (OnFunctionLogicJSLoadedListener listener : functionLogicJSLoadedListeners) {
                listener.loaded();
            }
            // The list is cleared after firing, so these listeners are one-shot.
            functionLogicJSLoadedListeners.clear();
        });
    }

    @Override
    @MainThread
    public void removeFunctionLogicJSLoadedListener(OnFunctionLogicJSLoadedListener onFunctionLogicJSLoadedListener) {
        logger.logI("removeFunctionLogicJSLoadedListener");
        if (onFunctionLogicJSLoadedListener != null) {
            functionLogicJSLoadedListeners.remove(onFunctionLogicJSLoadedListener);
        }
    }


    public void addMiniFunctionApp(String appId, MiniFunctionApp miniFunctionApp) {
        // Empty ids are ignored. A second put with the same id replaces the earlier app.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        getMiniFunctionAppMap().put(appId, miniFunctionApp);
    }

    @NonNull
    public Map<String, MiniFunctionApp> getMiniFunctionAppMap() {
        // Created on first access, so callers always get a non-null map.
        if (mMiniFunctionAppMap == null) {
            mMiniFunctionAppMap = new ConcurrentHashMap<>();
        }
        return mMiniFunctionAppMap;
    }

    @Nullable
    public MiniFunctionApp getMiniFunctionApp(@Nullable String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        if (mMiniFunctionAppMap == null) {
            mMiniFunctionAppMap = new ConcurrentHashMap<>();
        }
        if (mMiniFunctionAppMap.containsKey(appId)) {
            return mMiniFunctionAppMap.get(appId);
        } else {
            for (Map.Entry<String, MiniFunctionApp> entry : mMiniFunctionAppMap.entrySet()) {
                MiniFunctionApp miniFunctionApp = entry.getValue();
                if (miniFunctionApp.getAppId().equals(appId)) {
                    return miniFunctionApp;
                }
            }
        }
        return null;
    }

    @Override
    public void runViewCacheMethod(String route) {
        if (renderManager != null) {
            renderManager.runViewCacheMethod(route);
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return gzlContext.getCurrentActivity();
    }

    /**
     * Implement the add listener method
     * <p>
     * You can use this method to add an OnServiceLoadedListener
     * When the service is loaded or the service callback is completed,
     * it will return an OnServiceLoadedListener callback
     *
     * @param listener  OnServiceLoadedListener instance to add
     */
    @MainThread
    public void addOnServiceLoadedListener(@NonNull OnServiceLoadedListener listener) {
        // If the service is already loaded, the listener runs at once on the caller's thread
        // instead of being posted, and it is not stored.
        if (isServiceLoaded()) {
            listener.loaded();
        } else {
            serviceLoadedListeners.add(listener);
        }
    }

    /**
     * Implement the remove listener method
     * <p>
     * You can use this method to remove an OnServiceLoadedListener
     *
     * @param listener  OnServiceLoadedListener instance to remove
     */
    @MainThread
    public void removeOnServiceLoadedListener(@NonNull OnServiceLoadedListener listener) {
        serviceLoadedListeners.remove(listener);
    }

    @Override
    public boolean isServiceLoaded() {
        // False when there is no environment, including after destroyJSRuntime.
        return jsEnv != null && jsEnv.isServiceLoaded();
    }

    @NonNull
    public RelationInfo getRelationInfo() {
        // Creates an empty RelationInfo on first read, so the getter never returns null.
        if (relationInfo == null) {
            relationInfo = new RelationInfo();
        }
        return relationInfo;
    }

    public void setRelationInfo(RelationInfo relationInfo) {
        this.relationInfo = relationInfo;
    }

    /**
     * 小程序是否从booth入口打开
     *
     * @return isBoothAccessed
     */
    public boolean isBoothAccessed() {
        return this.isBoothAccessed;
    }

    /**
     * 设置小程序是否从booth入口打开
     *
     * @param flag is
     */
    public void setBoothAccessed(boolean flag) {
        this.isBoothAccessed = flag;
    }

    /**
     * 证明小程序已经打开，关闭后置为false.
     *
     * @param opened 小程序是否被打开
     */
    public void setOpened(boolean opened) {
        // Repeated opens are ignored, but repeated closes still reach the channel. Closing also
        // resets the booth-access flag.
        if (this.isOpened && opened) {
            return;
        }
        isOpened = opened;
        if (!isOpened) {
            isBoothAccessed = false;
        }
        // getApiChannel may create the channel here. The container resume or pause goes out with
        // the plugin context.
        IApiChannel apiChannel = getApiChannel();
        if (apiChannel != null) {
            if (isOpened) {
                apiChannel.onContainerResume(getPluginUniContext());
            } else {
                apiChannel.onContainerPause(getPluginUniContext());
            }
        } else {
            logger.logE("setOpened apiChannel is null");
        }
    }


    @Override
    public void serviceHandler(String uniId, int params, String result) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.serviceHandler(uniId, params, result);
        }
    }

    @Override
    public void serviceHandlerCallback(String uniId, int params, Object result) {
        if (renderManager != null) {
            renderManager.serviceHandlerCallback(uniId, params, result);
        }
    }

    @Override
    public void nativeInvokeHandler(String uniId, int params, String result) {
        // Only payloads that parse with nativeInvoke true are handled. They get uniId as their
        // page id and go to the diff-layer handler. A malformed payload is logged.
        try {
            NativeInvokeMetaData metaData = JSON.parseObject(result, NativeInvokeMetaData.class);
            if (metaData.getNativeInvoke() != null && metaData.getNativeInvoke()) {
                metaData.setPageId(uniId);
                DiffLayerBasicEventHandler.getInstance().handleEvent(metaData, this);
            }
        } catch (JSONException e) {
            logger.logE(e, "Error on MiniApp#nativeInvokeHandler");
        }
    }

    @Override
    public void viewHandler(String uniId, int params, String successCallback) {
        if (renderManager != null) {
            renderManager.viewHandler(uniId, params, successCallback);
        }
    }

    @Override
    public void viewHandlerCallback(int callbackId, String result) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.viewHandlerCallback(callbackId, result);
        }
    }

    @Override
    public void setBackEventHandler(String pageId, boolean isCaptured) {
        if (renderManager != null) {
            renderManager.setBackEventHandler(pageId, isCaptured);
        }
    }

    /**
     * 异步回调到JS线程
     *
     * @param resultCallback 回调给JS的方法
     * @param successOrFail  接口是否调用成功，可选值：success 或者 fail
     * @param arguments      回调结果
     */
    @Override
    public void apiResultCallback(Object resultCallback, String successOrFail, ApiResultSpec arguments) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.apiResultCallback(resultCallback, successOrFail, arguments);
        }
    }

    @Override
    public void setExtraBundle(Bundle bundle) {
        gzlContext.setExtraBundle(bundle);
    }

    @Override
    public Bundle getExtraBundle() {
        return gzlContext.getExtraBundle();
    }

    /**
     * get WebView UserAgent
     *
     * @return user agent.
     */
    public String getUserAgentString() {
        // Reads the user agent from the WebView of the render page whose id is iProductPageId.
        return getRenderView(iProductPageId + "").getWebView()
                .getSettings().getUserAgentString();
    }

    @NonNull
    public String getPath() {
        // Returns "" when no extra bundle or no "path" is set.
        if (getExtraBundle() == null) {
            return "";
        }
        return getExtraBundle().getString("path", "");
    }

    @Override
    public void postEventToIde(String param) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.postEventToIde(param);
        }
    }

    @Override
    public void postTaskDelay(String data, int delayTime, boolean intervalCall, IGZLResultCallback<String> callback) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.postTaskDelay(data, delayTime, intervalCall, callback);
        }
    }

    @NonNull
    public GZLLogManager getLogManager() {
        // A missing manager is replaced with one that has a fresh random trace id, so the getter
        // never returns null.
        if (logManager == null) {
            logManager = new GZLLogManager();
            logManager.setTraceId(String.valueOf(UUID.randomUUID()));
        }
        return logManager;
    }

    public int getMiniAppType() {
        return iMiniAppType;
    }

    public void setMiniAppType(int iMiniAppType) {
        this.iMiniAppType = iMiniAppType;
    }

    public int getPreloadStatus() {
        return this.iPreloadStatus;

    }

    public void setPreloadStatus(int preloadStatus) {
        this.iPreloadStatus = preloadStatus;
    }

    public void setPreDownload(boolean flag) {
        isPreDownload = flag;
    }

    public boolean isPreDownload() {
        return isPreDownload;
    }

    public Long getGroupId() {
        // Returns the boxed long, which is 0 while no group id has been set.
        return groupId;
    }

    public void setGroupId(@Nullable Long groupId) {
        // Null is ignored, so the previous group id is kept.
        if (groupId == null) {
            return;
        }
        this.groupId = groupId;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Created on first use and reused afterwards.
     */
    @NonNull
    public GZLBoardMenuManager getBoardMenuManager() {
        if (mBoardMenuManager == null) {
            mBoardMenuManager = GZLBoardMenuManager.newInstance();
        }
        return mBoardMenuManager;
    }

    @NonNull
    public IGZLBoardRedBotManger getBoardRedBotManager() {
        // Created on first use and bound to this instance.
        if (mIGZLBoardRedBotManger == null) {
            mIGZLBoardRedBotManger = GZLBoardRedBotManager.Companion.newInstance(this);
        }
        return mIGZLBoardRedBotManger;
    }

    public void setBoardTitle(String title) {
        boardTitle = title;
    }


    public String getBoardTitle() {
        return boardTitle;
    }

    public void setBoardIcon(String icon) {
        boardIcon = icon;
    }

    public String getBoardIcon() {
        return boardIcon;
    }

    public GZLHalfPageManager getHalfPageManager() {
        return halfPageManager;
    }

    @NonNull
    public MiniAppUiStateManager getMiniAppUiStateManager() {
        return miniAppUiStateManager;
    }

    @NonNull
    public MiniAppTracker getTracker() {
        return tracker;
    }

    @Deprecated
    public boolean isHasWhiteScreen() {
        return hasWhiteScreen;
    }

    @Deprecated
    public void setHasWhiteScreen(boolean hasWhiteScreen) {
        this.hasWhiteScreen = hasWhiteScreen;
    }

    public boolean isViewRendered() {
        return viewRendered;
    }

    public void setViewRendered(boolean viewRendered) {
        this.viewRendered = viewRendered;
    }

    /**
     * 是否启动时的数据
     * @return true for started by cache.
     */
    public boolean isStartedByCache() {
        return isStartedByCache;
    }

    public void setStartedByCache(boolean startedByCache) {
        this.isStartedByCache = startedByCache;
    }

    public boolean isInMemCache() {
        return isInMemCache;
    }

    public void setInMemCache(boolean inMemCache) {
        this.isInMemCache = inMemCache;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public boolean isFirstActivityCreated() {
        return isFirstActivityCreated;
    }

    public void setFirstActivityCreated(boolean createdActivity) {
        isFirstActivityCreated = createdActivity;
    }

    /**
     * 主动调起小程序
     */
    public void relaunch() {
        // Resetting the flag makes interUiMethod queue UI calls again until the next container
        // activity. It then relaunches at the config's entry page.
        isFirstActivityCreated = false;
        logger.logI("---- onRelaunch ----");
        NavigatorDelegate.reLaunch(getMiniAppId(), extraId, config.getEntryPagePath(), null);
    }

    public boolean isFirstPageLoaded() {
        return firstPageLoaded;
    }

    public void setFirstPageLoaded() {
        // Runs only once. Debug registration is keyed by the bundle's "uniqueCode" when present,
        // otherwise by the app id. The first-screen render step is then tracked.
        if (!firstPageLoaded) {
            firstPageLoaded = true;
            if (getExtraBundle().containsKey("uniqueCode")) {
                GZLDebugUtil.addMiniApp(getExtraBundle().getString("uniqueCode"), getMiniAppName(), getExtraBundle());
            } else {
                GZLDebugUtil.addMiniApp(miniAppId, getMiniAppName(), getExtraBundle());
            }
            StartStepTrack.INSTANCE.miniAppFirstScreenRender(this);
        }

    }

    public boolean isFirstPageRendered() {
        return firstPageRendered;
    }

    public void setFirstPageRendered() {
        // Runs only once. It reports a successful open to lifecycle listeners, tells the pipeline
        // factory that preloading may start, and records the render in the tracker.
        if (!firstPageRendered) {
            firstPageRendered = true;
            MiniAppLifeCycleListenerManager.getInstance().didOpenMiniAppSuccess(miniAppId, getExtraBundle());
            JsPipelineFactory.INSTANCE.notifyPreloadMayStart();
            tracker.onFirstPageRender();
        }
    }


    @Override
    public void onServiceLoaded() {
        // The environment is told only before release. Cached data, the main-thread listener pass
        // and the logging still run either way.
        if (!isReleased && jsEnv != null) {
            jsEnv.onServiceLoaded();
        }
        GZLMiniAppManager.getInstance().sendCachedDataToSelf(this);
        ThreadPoolManager.runOnMainThread(() -> {
            // The list is not cleared here, so a listener stored earlier runs again on any later
            // onServiceLoaded.
            for (OnServiceLoadedListener listener : serviceLoadedListeners) {
                if (listener != null) {
                    listener.loaded();
                }
            }
        });
        logManager.log(GZLLogErrorCode.LOGICWEBVIEWLOAD_SUCCESS, "onServiceLoaded end", null);
        GZLMiniAppTrackUtils.traceEvent("logic_js_end", this);
        tracker.onServiceLoaded();
    }

    @Override
    public void onViewLoaded(String pageId) {
        // Forwards to the environment when present. The view_js_end log and trace always run.
        if (jsEnv != null) {
            jsEnv.onViewLoaded(pageId);
        }
        logManager.log(GZLLogErrorCode.VIEWWEBVIEWLOAD_SUCCESS, "view_js_end", "pageId=" + pageId);
        GZLMiniAppTrackUtils.traceEvent("view_js_end", this);
        tracker.onViewLoaded(pageId);
    }

    public boolean isUseSameContainer() {
        return isUseSameContainer;
    }

    public void setUseSameContainer(boolean ase) {
        isUseSameContainer = ase;
    }

    public boolean interUiMethod(String module, String method, ApiParamSpec arguments, Object callback) {
        // Returns true when the call was queued and false when the caller should run it now. Calls
        // are queued only before the first activity exists and only for the navigator, interaction
        // and navigation-bar modules, plus showMenuButton and hideMenuButton. Example:
        // "TUNIMiniProgramManager" with "showMenuButton" is queued, while the same module with any
        // other method is not.
        if (!isFirstActivityCreated) {
            if ("TUNINavigatorManager".equals(module)
                    || "TUNIInteractionManager".equals(module)
                    || "TUNINavigationBarManager".equals(module)
                    || "TUNIMiniProgramManager.showMenuButton".equals(module + "." + method)
                    || "TUNIMiniProgramManager.hideMenuButton".equals(module + "." + method)
            ) {
                callNativeAsyncList.add(new CallNativeAsyncClass<>(module, method, arguments, callback));
                return true;
            }
        }
        return false;
    }

    public boolean isAppTabMiniApp() {
        return isAppTabMiniApp;
    }

    public void setIsAppTabMiniApp(boolean appTabMiniApp) {
        isAppTabMiniApp = appTabMiniApp;
    }

    public boolean isHideBoardTitleIcon() {
        return hideBoardTitleIcon;
    }

    public void setHideBoardTitleIcon(boolean hideBoardTitleIcon) {
        this.hideBoardTitleIcon = hideBoardTitleIcon;
    }

    public boolean isIgnoreAiPtChannelCache() {
        return ignoreAiPtChannelCache;
    }

    public void setIgnoreAiPtChannelCache(boolean ignoreAiPtChannelCache) {
        this.ignoreAiPtChannelCache = ignoreAiPtChannelCache;
    }

    @Nullable
    public String getEntryCode() {
        // Returns the extra bundle's "uniqueCode", or null when no bundle or no code is set.
        String entryCode = null;
        if (getExtraBundle() != null)
            entryCode = getExtraBundle().getString("uniqueCode", null);
        return entryCode;

    }

    public boolean shouldUseRawDataChannel() {
        return frameworkSupportRawDataChannel && rawDataChannelEnabledInJs;
    }

    public boolean isIDEDebug() {
        return isIDEDebug;
    }

    public void setIDEDebug(boolean IDEDebug) {
        isIDEDebug = IDEDebug;
    }

    public final String getIProductPageId() {
        return String.valueOf(iProductPageId);
    }

    /**
     * Takes the next count for appId from the shared counter in GZLConstants, stores it as this
     * app's page id and returns it as a string.
     */
    public final String productPageId(@Nullable String appId) {
        iProductPageId = GZLConstants.increaseAndGetMiniAppCount(appId);
        logger.logI("[PAGE_ID_BINDING] MiniAPP productPageId: " + iProductPageId);
        return String.valueOf(iProductPageId);
    }

    public void setFrameworkSupportRawDataChannel(boolean frameworkSupportRawDataChannel) {
        this.frameworkSupportRawDataChannel = frameworkSupportRawDataChannel;
    }

    public void setRawDataChannelEnabledInJs(boolean rawDataChannelEnabledInJs) {
        this.rawDataChannelEnabledInJs = rawDataChannelEnabledInJs;
    }

    public boolean isUsePreloadJSEnv() {
        return isUsePreloadJSEnv;
    }

    public MiniAppFrameworkInfo getFrameworkInfo() {
        return frameworkInfo;
    }

    public void setFrameworkInfo(MiniAppFrameworkInfo frameworkInfo) {
        this.frameworkInfo = frameworkInfo;
    }

    public void updateIJSEnvironment(IServiceJSEnvironment updateIJSEnvironment, IGZLResultCallback<Boolean> callback) {
        // Swaps in the environment and creates its runtime. isUsePreloadJSEnv is left unchanged.
        jsEnv = updateIJSEnvironment;
        createJSRuntime(this, callback);
    }

    public void updateIJSEnvironment(IServiceJSEnvironment updateIJSEnvironment) {
        // Marks the environment as coming from the preload pool. setMiniAppInfo then leaves
        // updating its info to the preload manager.
        jsEnv = updateIJSEnvironment;
        isUsePreloadJSEnv = true;
    }

    /**
     * Called once the logic layer has loaded, or at once if it already has.
     */
    public interface OnServiceLoadedListener {
        /**
         * callback method
         */
        void loaded();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        gzlContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        gzlContext.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResume(Activity activity) {
        gzlContext.onActivityResume(activity);
    }

    @Override
    public void setCurrentActivity(Activity activity) {
        gzlContext.setCurrentActivity(activity);
        if (activity instanceof GZLBaseActivityZero) {
            if (!ListUtils.isEmpty(callNativeAsyncList)) {
                for (CallNativeAsyncClass<Object> ca : callNativeAsyncList) {
                    getApiChannel().universalApi(ca.moduleName, ca.method, ca.arguments, "0",
                            new IApiResultCallback<ApiResultSpec>() {
                                @Override
                                public void onFail(ApiResultSpec arguments, String extraInfo) {
                                    apiResultCallback(ca.callback, "fail", arguments);
                                }

                                @Override
                                public void onSuccess(ApiResultSpec arguments, String extraInfo) {
                                    apiResultCallback(ca.callback, "success", arguments);
                                }
                            }
                    );
                }
                // Clearing after the loop keeps a later container activity from replaying the same
                // calls.
                callNativeAsyncList.clear();
            }
        }

    }

    @Override
    public void setOriginContext(Context context) {
        gzlContext.setOriginContext(context);
    }

    @Override
    public void setWindowEnv(boolean isTabContainerCreated) {
        gzlContext.setWindowEnv(isTabContainerCreated);
    }

    @Override
    public MiniAppContext getPluginUniContext() {
        return gzlContext.getPluginUniContext();
    }

    @Override
    public IWebViewPage getRenderView(String viewId) {
        // Delegates without a null check on renderManager.
        return renderManager.getRenderView(viewId);
    }

    @Override
    public IWebViewPage createRenderView(String pageId, boolean isFirstScreen) {
        return renderManager.createRenderView(pageId, isFirstScreen);
    }

    @Override
    public void deleteRenderView(String pageId) {
        if (renderManager != null) {
            renderManager.deleteRenderView(pageId);
        }
    }

    @Override
    public void deleteAllRenderView() {
        if (renderManager != null) {
            renderManager.deleteAllRenderView();
        }
    }

    @Override
    public void onIDEDomChange(String pageId, String domData) {
        if (renderManager != null) {
            renderManager.onIDEDomChange(pageId, domData);
        }
    }

    @Override
    public void onStatusBarChange(String pageId, boolean visible) {
        if (renderManager != null) {
            renderManager.onStatusBarChange(pageId, visible);
        }
    }

    @Override
    public void onNativeDomChange(String pageId, String domData) {
        if (isReleased) {
            return;
        }
        if (jsEnv != null) {
            jsEnv.onNativeDomChange(pageId, domData);
        }
    }

    public void deleteRenderViewDelay(String pageId, int delayTime) {
        // Schedules deletion of the page on the main looper after delayTime milliseconds.
        DeleteRunnable deleteRunnable = new DeleteRunnable(pageId);
        mainHandler.postDelayed(deleteRunnable, delayTime);
    }

    public boolean updateConfig(boolean isDarkTheme) {
        // Rebuilds the config for a theme change and returns whether it did. It returns false when
        // there is no config, a custom theme, no info, or a missing theme file. A dark request
        // needs both the dark and the light config for the current path.
        GZLMiniAppConfig config = this.config;

        if (null == config) {
            return false;
        } else if (config.isCustomTheme()) {
            return false;
        }

        MiniAppInfo info = this.info;
        if (null == info) {
            logger.logE("miniAppInfo is null");
            return false;
        }

        if (isDarkTheme) {
            String path = getExtraBundle().getString("path", "");
            if (!GZLMiniAppConfigManager.isDarkExistConfig(info, path)) {
                logger.logE("dark theme file is not exist");
                return false;
            }
        }

        String path = getExtraBundle().getString("path", "");
        // The light check runs for both themes.
        if (!GZLMiniAppConfigManager.isLightExistConfig(this.info, path)) {
            logger.logE("light theme file is not exist");
            return false;
        }


        setConfig(GZLMiniAppConfigManager.initConfig(this, this.info, getEntryCode()));

        // The environment gets the new theme only after the config has been replaced.
        if (null != jsEnv) {
            jsEnv.injectThemeInfo();
        }

        return true;

    }

    /**
     * Holds a queued UI call (module, method, arguments and the JS callback) until
     * setCurrentActivity replays it.
     */
    public static class CallNativeAsyncClass<T> {
        String moduleName;
        String method;
        ApiParamSpec arguments;
        T callback;

        public CallNativeAsyncClass(String moduleName, String method, ApiParamSpec arguments, T callback) {
            this.moduleName = moduleName;
            this.method = method;
            this.arguments = arguments;
            this.callback = callback;
        }
    }

    /**
     * Restricts int parameters marked with it to the Type values.
     */
    @IntDef({Type.NORMAL, Type.TAB_CONTAINER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GZLMiniAppType {
    }

    public static class Type {
        public static final int NORMAL = 0;
        public static final int TAB_CONTAINER = 1;
    }

    /**
     * Values for iPreloadStatus, which starts at NO_LAUNCH.
     */
    public static class LaunchType {
        public static final int NO_LAUNCH = 0;
        public static final int LAUNCHING = 1;
        public static final int LAUNCH_SUCCESS = 2;
        public static final int LAUNCH_FAIL = 4;
    }

    /**
     * 小程序开发的类型
     */
    @IntDef({DevType.DEFAULT, DevType.BUSINESS, DevType.PANEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GZLDevType {
    }

    /**
     * Values for devType, which defaults to DEFAULT.
     */
    public static class DevType {
        public static final int DEFAULT = 1;
        public static final int BUSINESS = 2;
        public static final int PANEL = 3;
    }

    /**
     * Inner class, so run can use this instance's deleteRenderView and mainHandler. run also
     * removes any further pending posts of the same runnable.
     */
    public class DeleteRunnable implements Runnable {
        private final String pageId;

        public DeleteRunnable(String pageId) {
            this.pageId = pageId;
        }

        @Override
        public void run() {
            deleteRenderView(pageId);
            mainHandler.removeCallbacks(this);
        }
    }

    /**
     * 调用注册的方法 MiniAppCallback
     * <p>
     * 如果需要在 JS 环境加载完成后通知做一些工作,请使用此方法
     */
    public void registerCallback(MiniAppCallback callback) {
        // Registered callbacks are notified when notifyJsEnvReady first succeeds.
        this.callbackManager.registerCallback(callback);
    }

    /*
    通知JS环境已经就绪.并保证不会重复发送这条消息
     */
    public void notifyJsEnvReady() {
        // Takes a local copy of the volatile field so the null check and the notification use the
        // same environment.
        IServiceJSEnvironment jsEnv = this.jsEnv;
        // 防止调用时,已经发现 jsEnv 为空
        if (jsEnv == null) return;

        // compareAndSet lets only one caller through. A call made while jsEnv was null does not
        // set the flag, so a later call can still notify.
        if (!jsRuntimeReady.compareAndSet(false, true)) return;
        this.callbackManager.notifyJsEnvReady(this, jsEnv);
    }

    /**
     * 注销注册的方法 MiniAppCallback
     *
     * @param callback the callback to unregister
     */
    public void unregisterCallback(MiniAppCallback callback) {
        // Removes the callback so it is not notified later.
        this.callbackManager.unregisterCallback(callback);
    }

    public boolean isRetainOnScreenChange() {
        return retainOnScreenChange;
    }

    public void setRetainOnScreenChange(boolean retainOnScreenChange) {
        this.retainOnScreenChange = retainOnScreenChange;
    }

    public void setLogManager(GZLLogManager logManager) {
        this.logManager = logManager;
    }

    @Override
    public void releaseGZLContext() {
        deleteAllRenderView();
        gzlContext.releaseGZLContext();
    }

    @Override
    public boolean isRelease() {
        return isReleased;
    }

    @NonNull
    public String getTraceId() {
        // Built from the identity hash code, not from the log manager's trace id.
        return String.valueOf(this.hashCode());
    }

}
