/*
 * Holds the state that each service environment shares: the mini app and its info, one JS worker
 * thread made with the instance, and a serviceLoaded flag that onServiceLoaded sets and nothing in
 * this class clears. Most host happenings go through send, which packs name and value pairs into a
 * map for the abstract miniAppEventResultCallback; appOnShow passes its params map as it is
 * instead. The two intercept checks read the flag, but nothing in this class calls them. Several
 * IDE hooks and executeVoidScript are empty here, and executeAppServiceJson answers with null at
 * once.
 */
package com.zenlanex.smart.gzlminiapp.webview.service;

import androidx.annotation.Nullable;

import com.calverex.android.eventbus.ThingLiveBus;
import com.zenlanex.smart.gzlminiapp.core.api.IJSProvider;
import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.core.api.ide.Error;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.constants.MoreEventType;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.event.EventDefineOfGZLIDEDebugEvent;
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logic layer of a mini app (its service scripts in a JS runtime): the common part of its
 * environments. App, page and navigation happenings reach the scripts as mini app events
 * (miniAppEventResultCallback with a name, a type "app", "page" or "router", and data); until the
 * service has loaded, only app events pass.
 */
public abstract class BaseServiceEnvironment<T, V> implements IServiceJSEnvironment<T, V> {
    private static final String TAG = "BaseServiceEnvironment";

    /**
     * These are the type strings isInterceptEventResultCallback compares against; for example,
     * onThemeChange is sent as app and onPageShow as page.
     */
    protected static final String TYPE_APP = "app";
    protected static final String TYPE_PAGE = "page";
    protected static final String TYPE_ROUTER = "router";

    protected MiniApp miniApp;
    protected MiniAppInfo miniAppInfo;
    /**
     * One worker per environment, made with it and final, so getJSWorkerThread always returns the
     * same thread.
     */
    protected final JSWorkerThread jsWorker = new JSWorkerThread();
    /**
     * volatile, so a write by onServiceLoaded on one thread is seen by readers of isServiceLoaded
     * on any other.
     */
    private volatile boolean serviceLoaded;

    /** Sends a mini app event to the service scripts. */
    public abstract void miniAppEventResultCallback(String eventName, String eventType, @Nullable Map<String, ?> dataMap);

    public abstract void executeDebugScript(GZLDebugUtil.DebugJsInfo info);

    public abstract void injectConstantEnv();

    public abstract void injectMiniAppInfo(MiniAppInfo info);

    public MiniApp getMiniApp() {
        return miniApp;
    }

    /** Released once its mini app has been unloaded. */
    @Override
    public boolean isRelease() {
        // A null mini app counts as not released, for example before one is set.
        return miniApp != null && miniApp.isRelease();
    }

    /** Whether a call of the view layer must wait: until the service has loaded, none goes through. */
    protected boolean isInterceptServiceHandler(String key, int viewIndex, String data) {
        // The arguments are ignored here; only the load flag decides the answer.
        return !serviceLoaded;
    }

    /** Runs the debug scripts, when their injection is switched on. */
    protected void loadDebugJS() {
        // A null list means no scripts; each info is run in list order through the subclass's
        // executeDebugScript.
        List<GZLDebugUtil.DebugJsInfo> debugJsInfos = GZLDebugUtil.getDebugJS();
        if (debugJsInfos != null) {
            for (GZLDebugUtil.DebugJsInfo info : debugJsInfos) {
                executeDebugScript(info);
            }
        }
    }

    /**
     * A provider's script. This base holds no runtime of its own, so it runs nothing here; an
     * environment with a runtime, or one that sends scripts on (the IDE's), does the work.
     */
    @Override
    public void executeVoidScript(IJSProvider provider, String filePath, IGZLResultCallback2<String> callback) {
    }

    /** Whether an event must wait: before the service has loaded only app events go through. */
    protected boolean isInterceptEventResultCallback(String eventName, String eventType, @Nullable Map<String, ?> dataMap) {
        // Before load, type app gives false while page or router gives true; after load, every
        // type gives false.
        return !serviceLoaded && !TYPE_APP.equals(eventType);
    }

    /**
     * Builds the data from alternating key and value arguments, skipping pairs whose value is null
     * and dropping a trailing key with no value. For example, ("pageId", "p1", "url", null, "x")
     * gives {pageId=p1}. Keys become strings through String.valueOf, and the map is never null but
     * may be empty.
     */
    private void send(String eventName, String eventType, Object... keyValues) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                data.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
            }
        }
        miniAppEventResultCallback(eventName, eventType, data);
    }

    @Override
    public void setMiniAppInfo(MiniAppInfo miniAppInfo) {
        setMiniAppInfo(miniAppInfo, null);
    }

    @Override
    public void setMiniAppInfo(MiniAppInfo miniAppInfo, IGZLResultCallback2 callback) {
        // The field is set before the null check, so a null info clears it without injecting
        // anything, and the callback still gets onSuccess with null.
        this.miniAppInfo = miniAppInfo;
        if (miniAppInfo != null) {
            injectMiniAppInfo(miniAppInfo);
        }
        if (callback != null) {
            callback.onSuccess(miniAppInfo);
        }
    }

    @Override
    public JSWorkerThread getJSWorkerThread() {
        return jsWorker;
    }

    @Override
    public boolean isServiceLoaded() {
        return serviceLoaded;
    }

    @Override
    public void onServiceLoaded() {
        // Only sets the flag and logs; nothing is sent to the scripts from here.
        serviceLoaded = true;
        GZLLog.i(TAG, "service loaded");
    }

    @Override
    public void onViewLoaded(String pageId) {
        // A null pageId leaves the data map empty.
        send("onViewLoaded", TYPE_PAGE, "pageId", pageId);
    }

    @Override
    public void executeAppServiceJson(IGZLResultCallback2<String> resultCallback) {
        if (resultCallback != null) {
            // Calls back at once with null; a null callback is skipped.
            resultCallback.onSuccess(null);
        }
    }

    @Override
    public void apiResultCallbackIDE(Error error, String scheme, String callbackId) {
    }

    @Override
    public void appOnEvent(String eventName, String data, String extra) {
        // Null data or extra is left out of the map, so the scripts may see neither key.
        send(eventName, TYPE_APP, "data", data, "extra", extra);
    }

    @Override
    public void invokeIDEA(String method, String route, String param) {
    }

    @Override
    public void postEventToIde(String param) {
        // Posts the raw param string on the IDE debug event bus instead of going through
        // miniAppEventResultCallback.
        ThingLiveBus.of(EventDefineOfGZLIDEDebugEvent.class).postEventToIde().send(param);
    }

    @Override
    public void appOnShow(@Nullable Map<String, Object> params) {
        // Unlike the other app events, the params map is passed as it is and may be null, with no
        // filtering of null values.
        miniAppEventResultCallback("onShow", TYPE_APP, params);
    }

    @Override
    public void appOnHide() {
        send("onHide", TYPE_APP);
    }

    @Override
    public void appOnResume() {
        send("onResume", TYPE_APP);
    }

    @Override
    public void appOnPause() {
        send("onPause", TYPE_APP);
    }

    @Override
    public void appOnUnload() {
        send("onUnload", TYPE_APP);
    }

    @Override
    public void onOrientationChange(String id, String orientation, Map<String, Integer> viewBestWidth) {
        // viewBestWidth goes in as the map object itself.
        send("onOrientationChange", TYPE_PAGE, "pageId", id, "orientation", orientation, "viewBestWidth", viewBestWidth);
    }

    @Override
    public void onPageResize(String id) {
        send("onResize", TYPE_PAGE, "pageId", id);
    }

    @Override
    public void onPageOnShow(String activeId) {
        send("onPageShow", TYPE_PAGE, "pageId", activeId);
    }

    @Override
    public void onBackEvent(String pageId) {
        send("onBackPress", TYPE_PAGE, "pageId", pageId);
    }

    @Override
    public void onMoreEvent(MoreEventType type) {
        // A null type gives an empty data map.
        send("onMoreClick", TYPE_PAGE, "type", type != null ? type.getType() : null);
    }

    @Override
    public void onThemeChange(boolean isDarkTheme) {
        // true becomes "dark" and false becomes "light", under the key theme.
        send("onThemeChange", TYPE_APP, "theme", isDarkTheme ? "dark" : "light");
    }

    @Override
    public void onCloseEvent() {
        send("onClose", TYPE_APP);
    }

    @Override
    public void onPullDownRefresh(String pageId) {
        send("onPullDownRefresh", TYPE_PAGE, "pageId", pageId);
    }

    @Override
    public void onNavigateTo(String pageId, String url, String params) {
        send("onNavigateTo", TYPE_ROUTER, "pageId", pageId, "url", url, "params", params);
    }

    @Override
    public void onNavigateBack(int deltaLevel) {
        // The int is boxed, so delta is always present; for example, 2 gives {delta=2}.
        send("onNavigateBack", TYPE_ROUTER, "delta", deltaLevel);
    }

    @Override
    public void onSwitchTab(String pageId, String url) {
        send("onSwitchTab", TYPE_ROUTER, "pageId", pageId, "url", url);
    }

    @Override
    public void onRedirectTo(String pageId, String url, String params) {
        send("onRedirectTo", TYPE_ROUTER, "pageId", pageId, "url", url, "params", params);
    }

    @Override
    public void onReLaunch(String pageId, String url) {
        send("onReLaunch", TYPE_ROUTER, "pageId", pageId, "url", url);
    }

    @Override
    public void onPageNotFound(String pageId, String url, Boolean isTabbar) {
        // Sent as an app event, with the url under the key path; a null isTabbar is left out.
        send("onPageNotFound", TYPE_APP, "pageId", pageId, "path", url, "isTabbar", isTabbar);
    }

    @Override
    public void onNativeDomChange(String pageId, String domData) {
        // domData goes under the key data and is left out when it is null.
        send("onNativeDomChange", TYPE_PAGE, "pageId", pageId, "data", domData);
    }
}
