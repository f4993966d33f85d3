/*
 * Most results come back through callbacks. IGZLResultCallback2 reports success or failure, and
 * IGZLResultCallback hands back a single value. executeJsScriptSync instead returns a boolean. T
 * and V tie an implementation to one engine: runtime() returns the T object, and calls from script
 * carry V values.
 */
package com.zenlanex.smart.gzlminiapp.core.api;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.core.api.ide.Error;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSEngineType;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec;
import com.zenlanex.smart.gzlminiapp.core.constants.MoreEventType;
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerThread;

import java.util.Map;

/**
 * The script side of a mini app: its JS runtime (of type T, callbacks of type V), the scripts it
 * runs and the app and page events it passes to the service script.
 */
public interface IServiceJSEnvironment<T, V> {
    /**
     * This overload takes no callback; the other reports through an IGZLResultCallback2 with no
     * type argument.
     */
    void setMiniAppInfo(MiniAppInfo miniAppInfo);

    void setMiniAppInfo(MiniAppInfo miniAppInfo, IGZLResultCallback2 callback);

    /**
     * The outcome arrives as a Boolean through the callback, not as a return value.
     */
    void createJSRuntime(MiniApp miniApp, IGZLResultCallback<Boolean> callback);

    void destroyJSRuntime();

    /** Whether the environment's mini app has been unloaded. */
    boolean isRelease();

    T runtime();

    JSEngineType getJSEngineType();

    JSWorkerThread getJSWorkerThread();

    boolean isServiceLoaded();

    void onServiceLoaded();

    void onViewLoaded(String pageId);

    /**
     * Scripts can be run in several ways: by path with an IJSProvider, as a JsScript, or as text
     * or a provider plus a filePath.
     */
    void executeAppServiceJson(IGZLResultCallback2<String> resultCallback);

    void executeJSPath(String path, IJSProvider provider, IGZLResultCallback2<String> callback);

    void executeJsScript(JsScript script, IGZLResultCallback2<String> callback);

    /**
     * Unlike executeJsScript, this returns a boolean at once instead of using a callback.
     */
    boolean executeJsScriptSync(JsScript script);

    void executeVoidScript(String script, String filePath, IGZLResultCallback2<String> callback);

    void executeVoidScript(IJSProvider provider, String filePath, IGZLResultCallback2<String> callback);

    void executeVoidScriptByPath(String path, String filePath, IGZLResultCallback2<String> callback);

    void evalExtraScript(String script, IGZLResultCallback2<Boolean> callback);

    void injectPluginConstant(IGZLResultCallback2<Object> callback);

    void injectThemeInfo();

    /**
     * Its parameters match IServiceJSBase.serviceInvoke, with V as the engine value in both.
     */
    void serviceInvoke(String uniqueId, String moduleName, V data);

    void serviceHandler(String uniId, int params, String result);

    void nativeInvokeHandler(String uniId, int params, String result);

    void viewHandlerCallback(int callbackId, String result);

    void apiResultCallback(V resultCallback, String successOrFail, ApiResultSpec arguments);

    void apiResultCallbackIDE(Error error, String scheme, String callbackId);

    void apiEventResultCallback(String eventName, Object data, String appId);

    void appChannelMessageCallback(String message);

    void appOnEvent(String eventName, String data, String extra);

    void postTaskDelay(String data, int delayTime, boolean intervalCall, IGZLResultCallback<String> callback);

    void cancelTask(String taskId);

    void invokeIDEA(String method, String route, String param);

    void postEventToIde(String param);

    /**
     * params may be null; the other app events take no arguments.
     */
    void appOnShow(@Nullable Map<String, Object> params);

    void appOnHide();

    void appOnResume();

    void appOnPause();

    void appOnUnload();

    void onOrientationChange(String id, String orientation, Map<String, Integer> viewBestWidth);

    void onPageResize(String id);

    void onPageOnShow(String activeId);

    void onBackEvent(String pageId);

    void onMoreEvent(MoreEventType type);

    void onThemeChange(boolean isDarkTheme);

    void onCloseEvent();

    void onPullDownRefresh(String pageId);

    void onNavigateTo(String pageId, String url, String params);

    /**
     * This takes a level count rather than a page id, unlike the other navigation events.
     */
    void onNavigateBack(int deltaLevel);

    void onSwitchTab(String pageId, String url);

    void onRedirectTo(String pageId, String url, String params);

    void onReLaunch(String pageId, String url);

    /**
     * isTabbar is a boxed Boolean, so it can be null.
     */
    void onPageNotFound(String pageId, String url, Boolean isTabbar);

    void onNativeDomChange(String pageId, String domData);
}
