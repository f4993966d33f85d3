/*
 * Runs a mini app's service-side JavaScript on a wrapped V8 engine. It creates the runtime,
 * registers Java bindings, and loads the bridge, kit.js and framework service.js scripts. After
 * that it runs further scripts, injects constants and theme data, and relays API results, events
 * and timers into JS. Most engine work is posted to jsWorker, so the engine is reached from the
 * worker thread, and caller callbacks usually fire there too. The exception is the load result of
 * createJSRuntime, which is delivered on the UI thread. The miniApp field, set by createJSRuntime
 * or updateMiniApp, is read by the inject and callback methods, so one of those two must run
 * first.
 */
package com.zenlanex.smart.gzlminiapp.webview.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.zenlanex.smart.gzlminiapp.core.api.IApiChannel;
import com.zenlanex.smart.gzlminiapp.core.api.IJSProvider;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSEngineType;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniFunctionApp;
import com.zenlanex.smart.gzlminiapp.core.bean.RegisterJavaInfo;
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.download.DownloadUtil;
import com.zenlanex.smart.gzlminiapp.core.event.EventDefineOfGZLMiniAppLaunchStepEvent;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager;
import com.zenlanex.smart.gzlminiapp.core.kit.GZLKitJSCache;
import com.zenlanex.smart.gzlminiapp.core.platformconfig.PlatformConfigServiceImpl;
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppReleaseRule;
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerTask;
import com.zenlanex.smart.gzlminiapp.core.track.GZLJSSDKTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.TYPathUtils;
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.AbsPlatformConfigService;
import com.zenlanex.smart.gzlminiapp.webview.cache.GZLJSCache;
import com.zenlanex.smart.gzlminiapp.webview.js.GZLJSEventDentifierContent;
import com.zenlanex.smart.gzlminiapp.webview.js.GZLServiceInjectManagerKt;
import com.zenlanex.smart.gzlminiapp.webview.js.IGZLJSInjectContent;
import com.zenlanex.smart.gzlminiapp.webview.js_engine.IExecuteCallBack;
import com.zenlanex.smart.gzlminiapp.webview.js_engine.JSEngine;
import com.zenlanex.smart.gzlminiapp.webview.js_engine.wrapper_v8.WrapperV8Engine;
import com.cyrifen.smart.v8.V8;
import com.cyrifen.smart.v8.V8Object;
import com.cyrifen.smart.v8.V8Value;
import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.smart.base.utils.ThingFileIOUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述：JS 环境，用来加载并执行脚本
 */
public class GZLServiceEnvironment<T, V> extends BaseServiceEnvironment<T, V> {

    private final String TAG = GZLServiceEnvironment.class.getSimpleName();

    /**
     * Counter that numbers serviceInvoke calls; it starts at 0, so the first call gets id 1.
     */
    private int iInvokeIndex = 0;

    /**
     * Pending delayed tasks keyed by callbackId. Repeating tasks keep re-posting only while their
     * id is still present here, and cancelTask and destroyJSRuntime remove entries. A
     * non-repeating task stays here after it fires until one of those runs.
     */
    private final Map<String, JSWorkerTask> mapTasks;
    private final JSEngine<T, V> jsEngine;

    /**
     * Supplies the merged per-app theme map read by loadJSBridgeV8 and injectThemeInfo.
     */
    private final AbsPlatformConfigService mAbsPlatformConfigService;

    /**
     * Private, so instances come only from createWrapperV8Engine, which fixes T and V to V8 and
     * V8Object.
     */
    private GZLServiceEnvironment(JSEngine<T, V> engine) {
        this.jsEngine = engine;
        this.mapTasks = new HashMap<>();
        this.mAbsPlatformConfigService = new PlatformConfigServiceImpl();
    }

    /**
     * Callers may receive the declared NoClassDefFoundError if the wrapper engine's classes cannot
     * be linked at runtime.
     */
    public static GZLServiceEnvironment<V8, V8Object> createWrapperV8Engine() throws NoClassDefFoundError {
        return new GZLServiceEnvironment<>(new WrapperV8Engine());
    }

    @Override
    public JSEngineType getJSEngineType() {
        return this.jsEngine.getEngineType();
    }

    /**
     * Console bindings are registered only for the NONE, WrapperV8 and J2V8 engine types, while
     * the Java API info from jsEngine is registered for every type.
     */
    private void injectJavaMethod(MiniApp info) {
        // 如果是 V8，需要注册 console 的信息进去
        if (
                info.getJSEngineType() == JSEngineType.NONE
                        || info.getJSEngineType() == JSEngineType.WrapperV8
                        || info.getJSEngineType() == JSEngineType.J2V8
        ) {
            registerJavaMethod(this.jsEngine.getJSBridgeService().getConsoleInfo());
        }
        registerJavaMethod(this.jsEngine.getJavaApiInfo(info));
    }

    @Nullable
    @Override
    public T runtime() {
        return this.jsEngine.runtime();
    }

    private boolean isRunning() {
        return this.jsEngine.isEngineRunning();
    }

    /**
     * Must run on the worker thread and returns whether service.js executed. With code cache on,
     * it only uses the prebuilt JsScript and never falls back to the file path below.
     */
    @WorkerThread
    private boolean loadFrameworkServiceJs() {
        boolean codeCacheEnabled = GZLMiniAppReleaseRule.isCodeCacheEnabled();
        GZLLog.i("launch step", "start loadFrameworkServiceJs, codeCacheEnabled=" + codeCacheEnabled);
        if (codeCacheEnabled) {
            JsScript jsScript = GZLFrameworkManager.getServiceJsScript(miniApp.getFrameworkInfo());
            // A null JsScript skips execution and falls through to the error log and false.
            if (jsScript != null) {
                return this.jsEngine.executeJsScript(jsScript, new IExecuteCallBack() {
                    @Override
                    public void onSuccess() {
                        GZLLog.i("launch step", "loadFrameworkServiceJs success");
                    }

                    @Override
                    public void onError(@Nullable String msg) {
                        String error = "load service.js error:" + msg;
                        GZLLog.e("launch step", error);
                        GZLJSSDKTrackUtils.executeJSFail(error);
                    }
                });
            }
            GZLLog.e("launch step", "load service.js error:" + miniApp.getFrameworkInfo());
            return false;
        }
        // With code cache off, the script is addressed by <local framework dir>/service.js. The
        // lambda also gives the engine a way to obtain the source through
        // GZLFrameworkManager.getServiceJs.
        String serviceJsPath = GZLFrameworkManager.getLocalFrameworkDirPath(miniApp.getFrameworkInfo())
                + File.separator
                + "service.js";

        return this.jsEngine.executeJSPath(serviceJsPath, () -> {
                    return GZLFrameworkManager.getServiceJs(miniApp.getFrameworkInfo());
                }, new IExecuteCallBack() {
                    @Override
                    public void onSuccess() {
                        GZLLog.i("launch step", "loadFrameworkServiceJs success");
                    }

                    @Override
                    public void onError(@Nullable String msg) {
                        String error = "load service.js error:" + msg;
                        GZLLog.e("launch step", error);
                        GZLJSSDKTrackUtils.executeJSFail(error);
                    }
                }
        );
    }

    /**
     * Builds the bridge script for pagePath and appends the theme constants, then queues it as
     * jsBridgeService.js; success or failure is only logged.
     */
    private void loadJSBridgeV8(String pagePath) {
        GZLLog.d(TAG, "loadJSBridgeV8...");

        Map<String, Object> themeAppMap = mAbsPlatformConfigService.getMergeConfigAppThemeMap(
                miniApp.getMiniAppId(), miniApp.getProductId(), miniApp.getChannelId());
        String theme = GZLJSCache.getGZLConstantCommonWithMiniAppConfigTheme(miniApp.getMiniAppId(), themeAppMap);
        // The ${onIde} placeholder is always set to false here.
        theme = theme.replace("${onIde}", "false");
        final String themeJS = theme;

        GZLLog.i("LOAD=IDE", "GZLServiceEnviroment - loadJSBridgeV8");
        // JSBridge 脚本后拼接主题配置
        executeVoidScript(() -> {
                    // The script is assembled lazily on the worker thread. ${referrer} becomes the
                    // previous page, with each single quote escaped, so pages/it's is inserted as
                    // pages/it\'s.
                    return GZLJSCache.getJsBridgeV8(pagePath) + "\n"
                            + themeJS.replace(
                            "${referrer}", MiniAppStackUtil.instance(miniApp.getMiniAppId(), miniApp.getExtraId()).getPreviousPage().replace("'", "\\'"));
                }, "mini_app_js/jsBridgeService.js",
                new IGZLResultCallback2<String>() {
                    @Override
                    public void onSuccess(@Nullable String s) {
                        GZLLog.i("launch step", "loadJSBridgeV8 success");
                    }

                    @Override
                    public void onFail(@Nullable String error) {
                        GZLLog.i("launch step", "loadJSBridgeV8 error:" + error);
                    }
                });
    }

    /**
     * Called on the worker thread from createJSRuntime; result receives true only if both kit.js
     * and service.js executed.
     */
    private void loadJs(IGZLResultCallback<Boolean> result, String pagePath) {
        loadJSBridgeV8(pagePath);

        // 先加载 kit.js，成功后再加载 service.js
        boolean loadResult = loadKitJs() && loadFrameworkServiceJs();
        // The result is posted to the UI thread, not called on the worker thread.
        this.jsWorker.executeUiThread(() -> {
            if (result != null) {
                result.callback(loadResult);
            }
        });
    }

    /**
     * Runs the cached kit.js script, built with a null argument. On error it also publishes a
     * jsLoadFailed launch-step event on the live bus and tracks the failure against this mini app.
     */
    private boolean loadKitJs() {
        return this.jsEngine.executeJsScript(GZLKitJSCache.getKitJsScript(null), new IExecuteCallBack() {
            @Override
            public void onSuccess() {
                GZLLog.i("launch step", "kit.js load success");
            }

            @Override
            public void onError(@Nullable String msg) {
                String error = "kit.js load error:" + msg;

                GZLLog.i("launch step", error);

                ThingLiveBus.of(EventDefineOfGZLMiniAppLaunchStepEvent.class)
                        .jsLoadFailed()
                        .send(error);

                GZLMiniAppTrackUtils.executeJSFail(miniApp.getMiniAppId(), error, "kit.js");
            }
        });
    }

    /**
     * Stores info as miniApp before posting, so the inject and callback methods can read it. The
     * runtime itself is built asynchronously on jsWorker.
     */
    @Override
    public void createJSRuntime(MiniApp info, IGZLResultCallback<Boolean> loadResult) {
        miniApp = info;
        String pagePath = "";
        // Only tab mini apps get a page path; for the others the bridge is built with an empty
        // path.
        if (info.isAppTabMiniApp()) {
            pagePath = info.productPageId("createJSRuntime");
        }
        String finalPagePath = pagePath;
        // Order inside the task: create the runtime, signal readiness, register Java bindings,
        // then load scripts. Because of this order, the bindings already exist when kit.js and
        // service.js first execute.
        this.jsWorker.execute(() -> {
            // 创建 V8
            this.jsEngine.createJSRuntime();
            info.notifyJsEnvReady();
            injectJavaMethod(info);
            // 加载 js 代码，回调在 UI 线程执行
            loadJs(loadResult, finalPagePath);
        });
    }

    /**
     * Teardown is queued on jsWorker, so tasks already posted before it run first. The worker is
     * released last, and any exception is printed and swallowed.
     */
    @Override
    public void destroyJSRuntime() {
        this.jsWorker.execute(() -> {
            try {
                this.jsEngine.destroyJSRuntime();
                this.mapTasks.clear();
                this.jsWorker.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void executeDebugScript(GZLDebugUtil.DebugJsInfo info) {
    }

    /**
     * Runs on the worker thread. If the engine is not running, result.onFail is called, so result
     * must be non-null.
     */
    @Override
    public void executeJSPath(String jsPath, IJSProvider jsProvider, IGZLResultCallback2<String> result) {
        this.jsWorker.execute(() -> {
            if (isRunning()) {
                PathExecuteCallback callback = new PathExecuteCallback(this, result);
                this.jsEngine.executeJSPath(jsPath, jsProvider, callback);
            } else {
                result.onFail("isRunning == false");
            }
        });
    }

    /**
     * Both jsScript and result may be null. With no result callback the engine gets a null
     * callback, and a null script is reported as not running.
     */
    @Override
    public void executeJsScript(@Nullable JsScript jsScript, @Nullable IGZLResultCallback2<String> result) {
        this.jsWorker.execute(() -> {
            if (isRunning() && null != jsScript) {
                JsScriptExecuteCallback callback = null;
                if (result != null) {
                    callback = new JsScriptExecuteCallback(this, result);
                }
                this.jsEngine.executeJsScript(jsScript, callback);
            } else {
                if (result != null) {
                    result.onFail("isRunning == false");
                }
            }
        });
    }

    /**
     * Synchronous variant that runs inline rather than posting. It returns the engine's success
     * flag, returns false when the engine is not running, and only logs errors.
     */
    @Override
    public boolean executeJsScriptSync(@NonNull JsScript jsScript) {
        // Calling from any other thread throws instead of posting the work.
        if (!this.jsWorker.isCurrentThread()) {
            throw new RuntimeException("Must be called in js worker thread.");
        }
        if (isRunning()) {
            return this.jsEngine.executeJsScript(jsScript, new IExecuteCallBack() {
                @Override
                public void onSuccess() {
                    // No ops.
                }

                @Override
                public void onError(@Nullable String msg) {
                    GZLLog.e("launch step", "executeJsScript error: " + msg);
                }
            });
        }
        return false;
    }

    /**
     * Reads the script file on the worker thread and runs it under the name fileUri.
     */
    @Override
    public void executeVoidScriptByPath(String path, String fileUri, IGZLResultCallback2<String> resultCallback) {
        this.jsWorker.execute(() -> {
            if (isRunning() && !TextUtils.isEmpty(path)) {
                try {
                    String script = GZLFileUtils.getJsByPath(path);
                    // An empty or unreadable file reports "script content is null." rather than
                    // running nothing silently.
                    if (!TextUtils.isEmpty(script)) {
                        this.jsEngine.executeVoidScript(script, fileUri);
                        if (resultCallback != null) {
                            resultCallback.onSuccess(null);
                        }
                    } else {
                        if (resultCallback != null) {
                            resultCallback.onFail("script content is null.");
                        }
                    }
                } catch (Exception e) {
                    GZLLog.e("launch step", "executeVoidScriptByPath error:fileName=" + fileUri + ", msg:" + e);
                    e.printStackTrace();
                    if (resultCallback != null) {
                        resultCallback.onFail(e.toString());
                    }
                }
            } else {
                GZLLog.e(TAG, "void script path is null or V8 not running.");
                if (resultCallback != null) {
                    resultCallback.onFail("script path is null or V8 not running.");
                }
            }
        });
    }

    /**
     * An empty script or a stopped engine reports failure. An engine exception is caught and
     * passed to onFail as its toString().
     */
    @Override
    public void executeVoidScript(@NonNull String script, String fileName, IGZLResultCallback2<String> resultCallback) {
        this.jsWorker.execute(() -> {
            if (isRunning() && !TextUtils.isEmpty(script)) {
                try {
                    this.jsEngine.executeVoidScript(script, fileName);
                    if (resultCallback != null) {
                        resultCallback.onSuccess(null);
                    }
                } catch (Exception e) {
                    GZLLog.e("launch step", "executeVoidScript error:fileName=" + fileName + ", msg:" + e);
                    e.printStackTrace();
                    if (resultCallback != null) {
                        resultCallback.onFail(e.toString());
                    }
                }
            } else {
                GZLLog.e(TAG, "void script content is null or V8 not running.");
                if (resultCallback != null) {
                    resultCallback.onFail("script content is null or V8 not running.");
                }
            }
        });
    }

    /**
     * jsProvider is queried on the worker thread before the running check, so it is invoked even
     * when the engine is stopped.
     */
    @Override
    public void executeVoidScript(IJSProvider jsProvider, String fileName, IGZLResultCallback2<String> resultCallback) {
        this.jsWorker.execute(() -> {
            String providerJS = jsProvider.providerJS();

            if (isRunning() && !TextUtils.isEmpty(providerJS)) {
                try {
                    GZLLog.i("launch step", "executeVoidScript jsProvider:fileName=" + fileName);
                    this.jsEngine.executeVoidScript(providerJS, fileName);
                    if (resultCallback != null) {
                        resultCallback.onSuccess(null);
                    }
                } catch (Exception e) {
                    GZLLog.e("launch step", "executeVoidScript jsProvider error:fileName=" + fileName + ", msg:" + e);
                    e.printStackTrace();
                    if (resultCallback != null) {
                        resultCallback.onFail(e.toString());
                    }
                }
            } else {
                GZLLog.e(TAG, "jsProvider void script content is null or V8 not running.");
                if (resultCallback != null) {
                    resultCallback.onFail("jsProvider script content is null or V8 not running.");
                }
            }
        });
    }

    /**
     * Parses jsonUrls as a JSON array of strings. The download step runs on the calling thread
     * before anything is posted to the worker.
     */
    @Override
    public void evalExtraScript(String jsonUrls, IGZLResultCallback2<Boolean> resultCallback) {
        List<String> list = JSON.parseArray(jsonUrls, String.class);
        String cacheDir = TYPathUtils.getCacheDirectory(GZLMiniAppUtil.getApplication(), null).getPath();
        StringBuilder sb = new StringBuilder();
        for (String url : list) {
            if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
                try {
                    String content = ThingFileIOUtils.readFile2String(
                            DownloadUtil.get().downloadByJob(url, cacheDir, url.hashCode() + ".js"));
                    sb.append(content);
                    sb.append("\n");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultCallback != null) {
                        resultCallback.onFail(false);
                    }
                    // One failed download aborts the whole batch, and no part of it is executed.
                    return;
                }
            } else {
                sb.append(url);
                sb.append("\n");
            }
        }

        this.jsWorker.execute(() -> {
            // An empty array produces an empty buffer, which is reported as onFail(false).
            if (isRunning() && !TextUtils.isEmpty(sb.toString())) {
                try {
                    this.jsEngine.executeVoidScript(sb.toString(), "extraScript.js");
                    if (resultCallback != null) {
                        resultCallback.onSuccess(true);
                    }
                } catch (Exception e) {
                    GZLLog.e("launch step", "evalExtraScript error:fileName=extraScript.js, msg:" + e);
                    e.printStackTrace();
                    if (resultCallback != null) {
                        resultCallback.onFail(false);
                    }
                }
            } else {
                GZLLog.e(TAG, "extraScript content is null or V8 not running.");
                if (resultCallback != null) {
                    resultCallback.onFail(false);
                }
            }
        });
    }

    /**
     * Queues the mini app info constants as miniAppInfo.js with no result callback.
     */
    @Override
    public void injectMiniAppInfo(@NonNull MiniAppInfo info) {
        GZLLog.d(TAG, "GZLServiceEnv info.getMiniProgramId(): " + info.getMiniProgramId());
        executeVoidScript(GZLJSCache.getGzlConstantMiniAppInfo(info), "miniAppInfo.js", null);
    }

    @Override
    public void injectPluginConstant(IGZLResultCallback2<Object> listener) {
        // Gives the plugin context the application as origin when it has no context yet.
        if (miniApp.getPluginUniContext() != null && miniApp.getPluginUniContext().getContext() == null) {
            miniApp.getPluginUniContext().setOrigin(GZLMiniAppUtil.getApplication());
        }
        IApiChannel apiChannel = miniApp.getApiChannel();
        // Without an API channel nothing is injected and listener is never called.
        if (apiChannel != null) {
            apiChannel.getPluginConstants(new IGZLResultCallback2<ApiResultSpec>() {
                @Override
                public void onFail(ApiResultSpec apiResultSpec) {
                    if (listener != null) {

                        // A null spec is reported as an empty string; otherwise asStringOrNull may
                        // still yield null.
                        String data = apiResultSpec != null ? apiResultSpec.asStringOrNull() : "";

                        listener.onFail(data);
                    }
                    GZLLog.e(TAG, "=====fail getPluginConstants: " + apiResultSpec);
                }

                @Override
                public void onSuccess(ApiResultSpec apiResultSpec) {
                    String result = apiResultSpec.asStringOrNull();
                    if (result == null || result.isEmpty()) {
                        GZLLog.e(TAG, "--getPluginConstants result is null--");
                        if (listener != null) {
                            listener.onFail(result);
                        }
                        return;
                    }
                    // The generated script makes window refer to globalThis when it is undefined.
                    // It creates window.gzlConstant.initialProperties if absent, then replaces it
                    // with the returned JSON.
                    StringBuilder builder = new StringBuilder();
                    builder.append("if(typeof window == 'undefined'){\n");
                    builder.append("    window = globalThis;\n");
                    builder.append("}\n");

                    builder.append("if(window.gzlConstant == undefined) {\n");
                    builder.append("    window.gzlConstant = {};\n");
                    builder.append("}\n");
                    builder.append("if(window.gzlConstant.initialProperties == undefined){\n");
                    builder.append("    window.gzlConstant.initialProperties = {};\n");
                    builder.append("}\n");
                    builder.append("window.gzlConstant.initialProperties = ");
                    builder.append(result);
                    builder.append(";\n");
                    GZLLog.i(TAG, "inject constant initialProperties \n" + result);

                    // For each function app, initialProperties.<appId> is reset to {} and its i18n
                    // set to that app's language data. These entries are appended after the main
                    // assignment, so they are not overwritten by it.
                    if (miniApp.getMiniFunctionAppMap() != null) {
                        Iterator<Map.Entry<String, MiniFunctionApp>> iterator = miniApp.getMiniFunctionAppMap().entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, MiniFunctionApp> next = iterator.next();
                            builder.append(String.format("window.gzlConstant.initialProperties.%s = {};", next.getValue().getAppId()));
                            builder.append(String.format("window.gzlConstant.initialProperties.%s.i18n = ", next.getValue().getAppId()));

                            builder.append("\n");
                            builder.append(next.getValue().getLangData());
                            builder.append("\n;\n");
                            GZLLog.i(TAG, "inject functional: \n" + next.getValue().getLangData());
                        }
                    }
                    // Queued on the worker thread with no callback, and listener.onSuccess fires
                    // right after queuing, before the script has run.
                    executeVoidScript(builder.toString(), "constant.js", null);

                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }
            });
        }
    }

    /**
     * Injects the event-identifier constants through the shared inject manager, with no completion
     * callback.
     */
    @Override
    public void injectConstantEnv() {
        List<IGZLJSInjectContent> contents = Arrays.asList(
                new GZLJSEventDentifierContent()
        );
        GZLServiceInjectManagerKt.inject(contents, miniApp, this, null);
    }

    /**
     * Converts the merged theme map to a script and queues it as themeInfo.js.
     */
    @Override
    public void injectThemeInfo() {
        GZLLog.d(TAG, "GZLServiceEnv injectThemeInfo");

        Map<String, Object> map = mAbsPlatformConfigService.getMergeConfigAppThemeMap(miniApp.getMiniAppId(),
                miniApp.getProductId(), miniApp.getChannelId());
        String themeJson = GZLJSCache.themeAppendMergeConfigMapString(map);
        executeVoidScript(themeJson, "themeInfo.js", null);
    }

    /**
     * Gives each call a positive id and passes the same id to the engine and to
     * miniApp.viewHandler so the two sides can be matched.
     */
    @Override
    public void serviceInvoke(String jsName, String params, @Nullable V callback) {
        // Wraps before reaching Integer.MAX_VALUE: from MAX_VALUE-1 the counter resets to 0 and
        // then increments, so ids run 1 to MAX_VALUE-1 and then start again at 1.
        if (this.iInvokeIndex + 1 == Integer.MAX_VALUE) {
            this.iInvokeIndex = 0;
        }
        int viewIndex = ++this.iInvokeIndex;
        this.jsEngine.serviceInvoke(jsName, params, callback, viewIndex);
        miniApp.viewHandler(jsName, this.iInvokeIndex, params);
    }

    @Override
    public void serviceHandler(String key, int viewIndex, String data) {
        if (this.jsEngine.getJSBridgeService() != null) {
            // Posting happens only when the bridge service exists and isInterceptServiceHandler
            // returns false. Otherwise the message is logged and dropped here.
            if (!isInterceptServiceHandler(key, viewIndex, data)) {
                this.jsWorker.execute(() -> {
                    this.jsEngine.serviceHandler(key, viewIndex, data);
                });
                return;
            }
        }
        GZLLog.e("launch step", "GZLServiceEnvironment.serviceHandler --- gzlJSBridgeService--- is null or waiting-" + this.jsEngine.getJSBridgeService());
    }

    @Override
    public void nativeInvokeHandler(String key, int viewIndex, String data) {

    }

    /**
     * Passes jsWorker to the engine, which decides how to schedule the callback.
     */
    @Override
    public void viewHandlerCallback(int viewId, String data) {
        this.jsEngine.viewHandlerCallback(this.jsWorker, viewId, data);
    }

    /**
     * A null callback or null mini app drops the result after logging. The app is captured before
     * posting, so a later updateMiniApp does not affect this call.
     */
    @Override
    public void apiResultCallback(V callback, String key, ApiResultSpec data) {
        if (callback == null) {
            GZLLog.e(TAG, "callback is null, in apiResultCallback.");
            return;
        }
        final MiniApp app = getMiniApp();
        if (app == null) {
            GZLLog.e(TAG, "miniApp is null, in apiResultCallback.");
            return;
        }
        this.jsWorker.execute(new JSWorkerTask() {
            @Override
            public void run() {
                // On the raw data channel the result becomes a JS object in the V8 runtime;
                // otherwise it is passed as a string. If the object cannot be built, null is still
                // passed on after logging.
                if (app.shouldUseRawDataChannel()) {
                    Object runtime = jsEngine.runtime();
                    if (runtime instanceof V8) {
                        Object dataObj = data.createJsObjectOrNull(((V8) runtime));
                        if (dataObj == null) {
                            GZLLog.e(TAG, "Failed to create js object in apiResultCallback");
                        }
                        jsEngine.apiResultCallback(callback, key, dataObj);
                        // The V8 object is closed after the engine call to release its native
                        // handle, so the engine must not keep it beyond that call.
                        if (dataObj instanceof V8Value) {
                            ((V8Value) dataObj).close();
                        }
                    } else {
                        GZLLog.e(TAG, "runtime is null, in apiResultCallback.");
                    }
                } else {
                    jsEngine.apiResultCallback(callback, key, data.asStringOrNull());
                }
            }
        });
    }

    @Override
    public void apiEventResultCallback(String eventName, Object data, String taskId) {
        GZLLog.i(TAG, "GZLV8Environment..apiEventResultCallback..eventName=" + eventName + ",data=" + data + ",taskId=" + taskId);
        this.jsWorker.execute(() -> {
            // Events are dropped without logging when the engine is stopped, the bridge service is
            // absent or the Java API implementation is null.
            if (isRunning() && this.jsEngine.getJSBridgeService() != null) {
                BaseGZLJSBridgeJavaApiImpl<T, V> jsBridgeJavaApiImp = this.jsEngine.getJSBridgeJavaApiImp();
                if (jsBridgeJavaApiImp != null) {
                    jsBridgeJavaApiImp.callbackApiEvent(this.jsEngine.runtime(), eventName, data, taskId);
                }
            }
        });
    }

    @Override
    public void appChannelMessageCallback(String msg) {
        this.jsWorker.execute(() -> {
            if (isRunning() && this.jsEngine.getJSBridgeService() != null) {
                BaseGZLJSBridgeJavaApiImpl<T, V> jsBridgeJavaApiImp = this.jsEngine.getJSBridgeJavaApiImp();
                if (jsBridgeJavaApiImp != null) {
                    jsBridgeJavaApiImp.callbackAppChannelMessage(this.jsEngine.runtime(), msg);
                }
            }
        });
    }

    @Override
    public void miniAppEventResultCallback(String eventName, String eventType, Map<String, ?> dataMap) {
        // Events intercepted by the base class are dropped with a warning and never posted.
        if (isInterceptEventResultCallback(eventName, eventType, dataMap)) {
            GZLLog.w(TAG, "Service not loaded: " + eventName);
            return;
        }
        this.jsWorker.execute(() -> {
            if (isRunning() && this.jsEngine.getJSBridgeService() != null) {
                BaseGZLJSBridgeJavaApiImpl<T, V> jsBridgeJavaApiImp = this.jsEngine.getJSBridgeJavaApiImp();
                if (jsBridgeJavaApiImp != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("eventName", eventName);
                    params.put("eventType", eventType);
                    // JS always receives an eventParams key: the map when one is given, otherwise
                    // an empty string.
                    Object eventParams = "";
                    if (dataMap != null) {
                        eventParams = dataMap;
                    }
                    params.put("eventParams", eventParams);
                    jsBridgeJavaApiImp.callbackMiniAppEvent(this.jsEngine.runtime(), params);
                } else {
                    GZLLog.e(TAG, "jsBridge is null: " + eventName);
                }
            } else {
                GZLLog.e(TAG, "jsEngine is not running: " + eventName);
            }
        });
    }

    /**
     * Schedules resultCallback with callbackId after timeOut on the worker thread. When the task
     * fires while the engine is stopped, it neither calls back nor repeats.
     */
    @Override
    public void postTaskDelay(String callbackId, int timeOut, boolean isRepeat, IGZLResultCallback<String> resultCallback) {

        JSWorkerTask task = new JSWorkerTask() {
            @Override
            public void run() {
                if (isRunning()) {
                    if (resultCallback != null) {
                        resultCallback.callback(callbackId);
                    }
                    // Repetition re-enters postTaskDelay, which stores a fresh task under the same
                    // id. cancelTask therefore always finds the currently pending one, and
                    // removing the id stops the chain.
                    if (isRepeat && mapTasks.get(callbackId) != null) {
                        postTaskDelay(callbackId, timeOut, true, resultCallback);
                    }
                }
            }
        };

        // Storing under an existing id replaces the map entry, but the older task stays scheduled
        // on the worker.
        this.mapTasks.put(callbackId, task);

        this.jsWorker.executeDelay(task, timeOut);
    }

    @Override
    public void cancelTask(String taskId) {
        // Nothing is cancelled while the engine is stopped, and the entry is left in the map in
        // that case.
        if (isRunning() && this.mapTasks.containsKey(taskId)) {
            JSWorkerTask task = this.mapTasks.get(taskId);
            this.jsWorker.cancel(task);
            this.mapTasks.remove(taskId);
        }
    }

    /**
     * Swaps in the mini app after preCreateJSRuntime and signals that its JS environment is ready.
     */
    public void updateMiniApp(MiniApp miniApp) {
        this.miniApp = miniApp;
        miniApp.notifyJsEnvReady();
    }

    /**
     * 提前初始化 JSRuntime
     *
     * @param tobeRunTask 初始化完成后执行的任务
     */
    public void preCreateJSRuntime(Runnable tobeRunTask) {
        // Unlike createJSRuntime, this registers console bindings regardless of engine type. It
        // builds the Java API info from this environment instead of a MiniApp and loads no
        // scripts. tobeRunTask runs on the worker thread.
        this.jsWorker.execute(() -> {
            // 创建 V8
            this.jsEngine.createJSRuntime();
            registerJavaMethod(this.jsEngine.getJSBridgeService().getConsoleInfo());
            registerJavaMethod(this.jsEngine.getJavaApiInfo(this));
            if (tobeRunTask != null) {
                tobeRunTask.run();
            }
        });
    }

    /**
     * Forwards the mini app to the engine only; it does not change this environment's miniApp
     * field.
     */
    public void updateJSEngine(MiniApp info) {
        if (this.jsEngine != null) {
            this.jsEngine.updateMiniApp(info);
        }
    }

    private void registerJavaMethod(RegisterJavaInfo info) {
        this.jsEngine.registerJavaMethod(info);
    }
}
