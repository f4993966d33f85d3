/*
 * Stands in for a local JS engine when the mini app's service layer runs inside a connected IDE.
 * createJSRuntime builds the IDE bridge and sends the constants script, and readiness is reported
 * only once the IDE answers. Scripts, invoke messages, API results and DOM changes go out through
 * JsonRPC2, while replies are handed to the MiniApp or the bridge. onViewLoaded records loaded
 * pages, injects a DOM helper script into each web view and, after a 200 ms debounce, tells the
 * IDE which page to inspect; onPageOnShow repeats the inspect step only for pages already loaded.
 * Timers run locally on jsWorker and are tracked by task id in mapTasks so they can be cancelled.
 */
package com.zenlanex.smart.gzlminiapp.ide.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenlanex.smart.gzlminiapp.core.api.IJSProvider;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketResponse;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.FileJsScript;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSEngineType;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec;
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck;
import com.zenlanex.smart.gzlminiapp.core.check.GZLEntranceCheckInstant;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.platformconfig.PlatformConfigServiceImpl;
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerTask;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.ide.engine.IDEJSHelper;
import com.zenlanex.smart.gzlminiapp.ide.mqtt.IDEMessageService;
import com.zenlanex.smart.gzlminiapp.ide.view.IDEDtoolsPopView;
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.AbsPlatformConfigService;
import com.zenlanex.smart.gzlminiapp.webview.cache.GZLJSCache;
import com.zenlanex.smart.gzlminiapp.webview.service.BaseGZLJSBridgeJavaApiImpl;
import com.zenlanex.smart.gzlminiapp.webview.service.BaseServiceEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Service environment that forwards the mini app's service scripts and events to the IDE via JsonRPC2.
 */
public class GZLIDEV8Environment extends BaseServiceEnvironment<Object,Object> {

    private final String TAG = "IDE GZLIDEV8Environment";

    /**
     * Page most recently passed to setDomSocket, exposed by getCurrentPageId; stays null until a
     * view loads or a loaded page is shown.
     */
    private String currentPageId;

    /**
     * Main-looper handler for the debounced inspect-page message, kept in one field so a pending
     * send can be removed by sendSetInspectedPage and destroyJSRuntime.
     */
    private final Handler handlerInspected = new Handler(Looper.getMainLooper());
    /**
     * Only the last scheduled inspect-page send is held here; each new schedule replaces it.
     */
    private Runnable inspectedRunnable;
    /**
     * Values are only ever put as true and this class never removes entries, so containsKey means
     * the page's view has finished loading.
     */
    private final Map<String,Boolean> isPageViewLoaded = new HashMap<>();

    /**
     * Null until createJSRuntime runs; the callback methods check for null, but destroyJSRuntime
     * uses it directly and expects it to be set.
     */
    public BaseGZLJSBridgeJavaApiImpl jsBridge;

    /**
     * Supplies the theme map merged for mini app id, product id and channel id, read by loadJs and
     * again on each injectThemeInfo.
     */
    private AbsPlatformConfigService mAbsPlatformConfigService = new PlatformConfigServiceImpl();

    @Override
    public void createJSRuntime(MiniApp miniApp, IGZLResultCallback<Boolean> onRuntimeReadyCallback) {
        // Set before loadJs, which reads the mini app, product and channel ids from it.
        this.miniApp = miniApp;
        // If bridge creation or loading throws, the exception is printed and
        // onRuntimeReadyCallback reports false.
        try {
            jsBridge = new GZLIDEJSBridgeJavaApiImpl(miniApp,new IDEJSHelper());
            loadJs(onRuntimeReadyCallback);
        } catch (Exception e) {
            e.printStackTrace();
            onRuntimeReadyCallback.callback(false);
        }
    }

    @Override
    public JSEngineType getJSEngineType() {
        return JSEngineType.IDE;
    }

    @Override
    public void onServiceLoaded() {
        loadDebugJS();
        super.onServiceLoaded();
    }

    private void loadJs(IGZLResultCallback<Boolean> onRuntimeReadyCallback) {
        // The web view id message goes out before the constants script, and every ${onIde}
        // placeholder in the cached script becomes the literal true.
        JsonRPC2.sendWebViewId_100();

        Map<String, Object> map = mAbsPlatformConfigService.getMergeConfigAppThemeMap(miniApp.getMiniAppId(),miniApp.getProductId(),miniApp.getChannelId());
        String fileContent = GZLJSCache.getGZLConstantCommonWithMiniAppConfigTheme(miniApp.getMiniAppId(),map).replace("${onIde}", "true");
        GZLLog.i("LOAD=IDE","GZLIDEV8Environment - loadJs");
        // Runtime readiness follows the IDE's reply to this message: onSuccess reports true,
        // onFail reports false.
        JsonRPC2.sendInitGZLConstantsMessage(fileContent, new IGZLResultCallback2<Object>() {
            @Override
            public void onSuccess(Object o) {
                onRuntimeReadyCallback.callback(true);
            }

            @Override
            public void onFail(Object o) {
                onRuntimeReadyCallback.callback(false);
            }
        });
    }

    @Override
    public void invokeIDEA(String pageId, String param, String callback) {
        try {
            // The callback id arrives as text and is parsed, for example "12" becomes 12;
            // non-numeric text is logged and viewHandler is not called.
            miniApp.viewHandler(pageId,Integer.parseInt(callback),param);
        } catch (NumberFormatException e) {
            GZLLog.e(TAG,"sendInvokeMessage onFail,result="+e);
            e.printStackTrace();
        }
    }

    @Override
    public void apiEventResultCallback(String code, Object result, String callback) {
        if (jsBridge != null) {
            // Results arriving before the bridge exists are dropped.
            jsBridge.callbackApiEvent(null,code, result, callback);
        }
    }

    @Override
    public void appChannelMessageCallback(String result) {
        if(jsBridge != null){
            jsBridge.callbackAppChannelMessage(null,result);
        }
    }

    @Override
    public void miniAppEventResultCallback(String miniAppId, String eventCode, Map<String, ?> data) {
        // Intercepted events never reach the bridge; otherwise the mini app id travels as
        // eventName and the event code as eventType.
        if (!isInterceptEventResultCallback(miniAppId, eventCode, data)) {
            if (jsBridge != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("eventName", miniAppId);
                params.put("eventType", eventCode);
                params.put("eventParams", data);
                jsBridge.callbackMiniAppEvent(null, params);
            }
        }
    }

    @Override
    public void apiResultCallbackIDE(com.zenlanex.smart.gzlminiapp.core.api.ide.Error error, String code, String callback) {
        JsonRPC2.responseApiResultCallback(error, code, callback);
    }

    @Override
    public void destroyJSRuntime() {
        // Cancels a pending inspect-page send so it cannot fire after teardown.
        handlerInspected.removeCallbacks(inspectedRunnable);
        // While the bridge reports a restart, the IDE socket and message service are left open;
        // otherwise a close message is sent and the message service is destroyed.
        if (!jsBridge.isRestarting()) {
            jsBridge.setRestarting(false);
            JsonRPC2.sendAppCloseSocketMessage(0,null);
            IDEMessageService.getINSTANCE().destroy();
        }
        // A failing release is only printed, so the entrance check and popup cleanup below still
        // run.
        try {
            jsBridge.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseEntranceCheck entranceCheckInstant = GZLEntranceCheckInstant.INSTANCE.getEntranceCheckInstant();
        if (entranceCheckInstant != null) {
            entranceCheckInstant.release();
        }
        IDEDtoolsPopView.Companion.getInstance().destroy();
    }

    public void onIDEDomChange(String pageId, String data) {
        miniApp.onIDEDomChange(pageId, data);
    }

    @Override
    public void onViewLoaded(String webViewId) {
        super.onViewLoaded(webViewId);
        GZLLog.i(TAG,"onViewLoaded pageId="+webViewId);
        // Marked loaded before setDomSocket, so a later onPageOnShow for this page also re-sends
        // the inspected page.
        isPageViewLoaded.put(webViewId,true);
        preloadDOMJS(webViewId);
        setDomSocket(webViewId);
    }

    @Override
    public void onPageOnShow(String pageId) {

        GZLLog.i(TAG,"onPageOnShow pageId="+pageId);

        // A page shown before its view loads is skipped here; onViewLoaded handles it when loading
        // finishes.
        if(isPageViewLoaded.containsKey(pageId)){
            setDomSocket(pageId);
        }
    }

    private void setDomSocket(String webViewId) {
        currentPageId = webViewId;
        sendSetInspectedPage(webViewId);
    }

    @Override
    public void evalExtraScript(String data, IGZLResultCallback2<Boolean> callback) {

    }

    @Override
    public void executeAppServiceJson(IGZLResultCallback2<String> callback) {
        // The IDE's success value is dropped and the caller receives null; a failure passes the
        // reason's toString.
        IGZLResultCallback2 appServiceJsonCallback = new IGZLResultCallback2<Object>() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess(null);
            }

            @Override
            public void onFail(Object o) {
                callback.onFail(o.toString());
            }
        };
        JsonRPC2.sendAppServiceJS(appServiceJsonCallback);
    }

    @Override
    public void onNativeDomChange(String webViewId, String msgData) {
        JsonRPC2.sendDomMessage(msgData);
    }

    @Override
    public void executeDebugScript(GZLDebugUtil.DebugJsInfo debugJsInfo) {
        // A null debug info sends nothing.
        if(debugJsInfo==null){
            return;
        }
        JsonRPC2.sendDebugInfoJS(debugJsInfo.jsContent,null);
    }

    @Override
    public void executeVoidScript(IJSProvider jsProvider, String data, IGZLResultCallback2<String> callback) {
        // After the base call, the provider's script is sent with data as the third argument;
        // success text comes from result.toString and failures get an "executeVoidScript onFail"
        // prefix.
        super.executeVoidScript(jsProvider,data,callback);
        IGZLResultCallback2 resultHandle = new IGZLResultCallback2<Object>() {
            @Override
            public void onSuccess(Object result) {
                if(callback != null){
                    callback.onSuccess(result.toString());
                }
            }

            @Override
            public void onFail(Object reason) {
                if(callback != null){
                    callback.onFail("executeVoidScript onFail"+reason.toString());
                }
            }
        };
        JsonRPC2.sendJsCodeNow(jsProvider.providerJS(),resultHandle,data);
    }

    @Override
    public void injectConstantEnv() {
    }

    @Override
    public void injectMiniAppInfo(@NonNull MiniAppInfo miniAppInfo) {
        // Sent without a callback, so the IDE's reply is not observed.
        JsonRPC2.sendMiniAppInfo(GZLJSCache.getGzlConstantMiniAppInfo(miniAppInfo),null);
    }

    @Override
    public void injectThemeInfo() {
        GZLLog.d(TAG,"GZLServiceEnv injectThemeInfo");
        // The merged theme map is read again on each call, then sent labelled "themeInfo" without
        // a callback.
        String fileContent = GZLJSCache.themeAppendMergeConfigMapString(mAbsPlatformConfigService.getMergeConfigAppThemeMap(miniApp.getMiniAppId(),miniApp.getProductId(),miniApp.getChannelId()));
        JsonRPC2.sendJsCodeAfter(fileContent,null,"themeInfo");
    }

    @Override
    public void injectPluginConstant(IGZLResultCallback2<Object> callback) {
        try {
            // A plugin context that has no Context gets the application set as its origin before
            // constants are requested; an exception here is only logged and the callback gets
            // neither outcome.
            if (miniApp.getPluginUniContext() != null && miniApp.getPluginUniContext().getContext() == null) {
                miniApp.getPluginUniContext().setOrigin(GZLMiniAppUtil.getApplication());
            }
            getPluginConstants(callback);
        } catch (Exception e) {
            GZLLog.e(TAG,"=====fail getPluginConstants: " + e);
        }
    }

    private void getPluginConstants(IGZLResultCallback2<Object> callback) {
        miniApp.getApiChannel().getPluginConstants(new IGZLResultCallback2<ApiResultSpec>() {
            @Override
            public void onSuccess(ApiResultSpec result) {
                // An empty or null result, like onFail, is logged and reported to the caller as a
                // failure.
                String contentStr = result.asStringOrNull();
                if (TextUtils.isEmpty(contentStr)) {
                    GZLLog.e(TAG,"--getPluginConstants result is null--");
                    if (callback != null) {
                        callback.onFail(result);
                    }
                    return;
                }
                // contentStr is inserted unquoted, so it must already be a JS expression: a result
                // of {"a":1} yields window.gzlConstant.initialProperties = {"a":1}; after window
                // falls back to globalThis and gzlConstant is created if missing.
                String setConstantJS = "if(typeof window == 'undefined'){\n" +
                        "    window = globalThis;\n" +
                        "}\n" +
                        "if(window.gzlConstant == undefined) {\n" +
                        "    window.gzlConstant = {};\n" +
                        "}"+
                        "\n" +
                        "window.gzlConstant.initialProperties = "+contentStr+";\n";
                JsonRPC2.sendConstantsInfo(setConstantJS,callback);
            }

            @Override
            public void onFail(ApiResultSpec result) {
                GZLLog.e(TAG,"=====fail getPluginConstants: " + result);
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        });
    }

    public String getCurrentPageId(){
        return currentPageId;
    }

    public void preloadDOMJS(String pageId){
        // Posted to the main looper because WebView.evaluateJavascript must run on the UI thread;
        // the asset is re-read on every call and any failure, such as a missing render view, is
        // only printed.
        new Handler(Looper.getMainLooper()).post(() -> {
            String jsCode = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), "miniapp_ide_dom.js");
            try {
                miniApp.getRenderView(pageId).getWebView().evaluateJavascript(jsCode,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void sendSetInspectedPage(String pageId){
        // Debounce: each call drops the pending send and schedules a new one 200 ms later, so if
        // page A and then page B are set within 200 ms, only B reaches the IDE.
        if(inspectedRunnable!=null){
            handlerInspected.removeCallbacks(inspectedRunnable);
        }
        inspectedRunnable = () -> JsonRPC2.sendSetInspectedPage(pageId,null);
        handlerInspected.postDelayed(inspectedRunnable,200);
    }

    @Override
    public void serviceHandler(String code, int callback, String data) {
        // Intercepted codes never reach the IDE; on reply the SocketResponse id is parsed as the
        // callback id and its result passed on, with cast or parse errors only logged.
        if (isInterceptServiceHandler(code, callback, data)) return;
        JsonRPC2.sendInvokeMessageByCallbackId(data, callback, new IGZLResultCallback2<Object>() {
            @Override
            public void onSuccess(Object result) {
                try {
                    miniApp.serviceHandlerCallback(code,Integer.parseInt(((SocketResponse)result).getId()),((SocketResponse)result).getResult());
                } catch (Exception e){
                    GZLLog.e(TAG,"sendInvokeMessage onFail,result="+e);
                }
            }

            @Override
            public void onFail(Object reason) {
                GZLLog.e(TAG,"sendInvokeMessage onFail,result="+reason);
            }
        });
    }

    @Override
    public void viewHandlerCallback(int callbackId, String data) {
        // The text "undefined" is answered as null; the id goes out as a string, so 7 becomes "7".
        if ("undefined".equals(data)) {
            JsonRPC2.responseWebViewCallBack(callbackId + "", null);
        } else {
            JsonRPC2.responseWebViewCallBack(callbackId + "", data);
        }
    }

    @Override
    public void nativeInvokeHandler(String code, int callback, String data) {

    }

    @Override
    public void postEventToIde(String eventName) {
        JsonRPC2.sendPostEvent(eventName);
    }
    // The mini app's service scripts run in the IDE: scripts go there, and only timers run here.

    private final Map<String, JSWorkerTask> mapTasks = new HashMap<>();
    /**
     * Source of the callback ids serviceInvoke hands to viewHandler.
     */
    private int iInvokeIndex = 0;

    @Override
    public Object runtime() {
        // No local engine object exists because scripts run in the IDE.
        return null;
    }

    @Override
    public void executeVoidScript(String script, String filePath, IGZLResultCallback2<String> callback) {
        // A null or empty script fails at once with a message and is never sent.
        if (TextUtils.isEmpty(script)) {
            if (callback != null) {
                callback.onFail("script content is null.");
            }
            return;
        }
        JsonRPC2.sendJsCodeNow(script, new IGZLResultCallback2<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    // A null result stays null instead of becoming the text "null".
                    callback.onSuccess(result == null ? null : result.toString());
                }
            }

            @Override
            public void onFail(Object reason) {
                if (callback != null) {
                    callback.onFail("executeVoidScript onFail" + reason);
                }
            }
        }, filePath);
    }

    @Override
    public void executeVoidScriptByPath(String path, String filePath, IGZLResultCallback2<String> callback) {
        // Reads the file at path and passes filePath on as the script's name.
        executeVoidScript(GZLFileUtils.getJsByPath(path), filePath, callback);
    }

    @Override
    public void executeJSPath(String path, IJSProvider provider, IGZLResultCallback2<String> callback) {
        // Provider content wins; without a provider, path serves as both the source file and the
        // name.
        if (provider != null) {
            executeVoidScript(provider.providerJS(), path, callback);
        } else {
            executeVoidScriptByPath(path, path, callback);
        }
    }

    @Override
    public void executeJsScript(JsScript script, IGZLResultCallback2<String> callback) {
        if (script == null) {
            if (callback != null) {
                callback.onFail("script is null.");
            }
            return;
        }
        // A FileJsScript carries its own content; any other script is read from its path.
        String content = script instanceof FileJsScript ? ((FileJsScript) script).getScriptContent()
                : GZLFileUtils.getJsByPath(script.getScriptPath());
        executeVoidScript(content, script.getScriptPath(), callback);
    }

    @Override
    public boolean executeJsScriptSync(JsScript script) {
        // Returns true for any non-null script without waiting, so the result does not reflect how
        // execution ended.
        executeJsScript(script, null);
        return script != null;
    }

    @Override
    public void serviceInvoke(String uniqueId, String moduleName, Object data) {
        // Wraps before overflow: when the index is MAX_VALUE-1 it resets to 0 and the next id is
        // 1, so ids run from 1 to MAX_VALUE-1.
        if (iInvokeIndex + 1 == Integer.MAX_VALUE) {
            iInvokeIndex = 0;
        }
        miniApp.viewHandler(uniqueId, ++iInvokeIndex, moduleName);
    }

    @Override
    public void apiResultCallback(Object callback, String successOrFail, ApiResultSpec arguments) {
        // A null arguments or callback is sent as null rather than failing.
        JsonRPC2.INSTANCE.responseApiResultCallback(null, arguments == null ? null : arguments.asStringOrNull(),
                callback == null ? null : callback.toString());
    }

    @Override
    public void postTaskDelay(String taskId, int delayTime, boolean intervalCall, IGZLResultCallback<String> callback) {
        // After firing, an interval task reschedules itself with the same id and delay only while
        // taskId is still in mapTasks, so cancelTask stops the chain even during a run.
        JSWorkerTask task = new JSWorkerTask() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.callback(taskId);
                }
                if (intervalCall && mapTasks.get(taskId) != null) {
                    postTaskDelay(taskId, delayTime, true, callback);
                }
            }
        };
        // A second post with the same id replaces the map entry.
        mapTasks.put(taskId, task);
        jsWorker.executeDelay(task, delayTime);
    }

    @Override
    public void cancelTask(String taskId) {
        // Removing the entry first makes a running interval task see it missing and not
        // reschedule; an unknown id does nothing.
        JSWorkerTask task = mapTasks.remove(taskId);
        if (task != null) {
            jsWorker.cancel(task);
        }
    }
}
