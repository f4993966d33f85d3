/*
 * Connects a JavaScript service runtime to native code for a MiniApp. JS calls the public methods
 * here to reach native APIs through the MiniApp's API channel, to register event and message
 * handlers, to run timers, and to use an optional RN bridge service. Most JS functions passed in
 * are copied with jsHelper.twin and the incoming handle is then released, so this object owns the
 * twin until it is replaced, fired, cleared or freed by release. Timer callbacks are kept in two
 * maps keyed by a prefix plus a counter. Both maps are guarded by the object lock because the
 * scheduled tasks read them. updateMiniApp can swap in a new MiniApp and JS environment later, and
 * it also retries the RN bridge lookup.
 */
package com.zenlanex.smart.gzlminiapp.webview.service;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.IApiChannel;
import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSBase;
import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment;
import com.zenlanex.smart.gzlminiapp.core.api.bridge.AbsRNBridgeService;
import com.zenlanex.smart.gzlminiapp.core.api.bridge.RNBridgeProtocol;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.callback.IApiResultCallback;
import com.zenlanex.smart.gzlminiapp.core.channel.ApiParamSpec;
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec;
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppReleaseRule;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.cyrifen.smart.v8.V8;
import com.cyrifen.smart.v8.V8Object;
import com.cyrifen.smart.v8.V8Value;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

import java.util.HashMap;
import java.util.Map;

/**
 * T is the runtime or context handed to jsHelper.callFunction; V is the JS value handle type that
 * jsHelper twins and releases.
 */
@Keep
public class BaseGZLJSBridgeJavaApiImpl <T, V> implements IServiceJSBase<V> {

    private final String TAG = BaseGZLJSBridgeJavaApiImpl.class.getSimpleName();

    protected MiniApp miniApp;
    /**
     * Null when the object is built from a null MiniApp. The timer methods refuse to schedule
     * anything when it is null or released.
     */
    @Nullable
    private IServiceJSEnvironment jsEnv;

    @Nullable
    protected JSHelper<T, V> jsHelper;

    /**
     * Stays null when jsHelper is null or no AbsRNBridgeService is registered, and each RN entry
     * point checks it before doing anything.
     */
    @Nullable
    protected RNBridgeProtocol<V> rnBridgeProtocol;


    /**
     * Owned twins of the handlers registered by setEventChannel, setGlobalGZLEventHandler and
     * onMessage. Each setter releases the previous twin before storing the new one, and release()
     * frees all three.
     */
    private V miniAppEventCallback = null;
    private V apiEventCallback = null;
    private V appChannelCallback = null;

    private final String KEY_TIMEOUT = "timeout";
    private final String KEY_INTERVAL = "interval";

    /**
     * Ids returned to JS. After Integer.MAX_VALUE each counter wraps to 0 instead of overflowing,
     * so the id that follows MAX_VALUE is 0.
     */
    private int iTimeoutIndex = 0;
    private int iIntervalIndex = 0;
    /**
     * Map a task name such as "timeout3" to the twin that the scheduled task will call. Access is
     * guarded by synchronized(this) because the task callbacks run separately and read these maps.
     */
    private final Map<String, V> mapTimeoutCallbacks;
    private final Map<String, V> mapIntervalCallback;

    private boolean isRestarting; // 是否是自动重启重置的miniapp

    /**
     * Read once at construction from the release rule; isRNBridgeClosed combines it with the
     * MiniApp config on each call.
     */
    private final boolean closeRNBridge;

    /**
     * Takes the JS environment from the MiniApp. The RN bridge is looked up only when a jsHelper
     * is given, and it is bound to this MiniApp and helper.
     */
    public BaseGZLJSBridgeJavaApiImpl(@Nullable MiniApp miniApp, @Nullable JSHelper<T, V> jsHelper) {
        this.miniApp = miniApp;
        this.jsEnv = miniApp == null ? null : miniApp.getJsEnv();
        this.jsHelper = jsHelper;
        this.mapTimeoutCallbacks = new HashMap<>();
        this.mapIntervalCallback = new HashMap<>();
        this.isRestarting = false;
        if (jsHelper != null) {
            MicroService service = MicroServiceManager.getInstance()
                    .findServiceByInterface("com.zenlanex.smart.gzlminiapp.core.api.bridge.AbsRNBridgeService");
            if (service instanceof AbsRNBridgeService) {
                this.rnBridgeProtocol = ((AbsRNBridgeService<T, V>) service).getRNBridge(miniApp, jsHelper);
            }
        }
        this.closeRNBridge = GZLMiniAppReleaseRule.closeRNBridge();
    }


    /**
     * Builds a bridge from an environment alone, so miniApp stays null. The RN lookup receives
     * null, and methods that guard on miniApp do nothing until updateMiniApp supplies one.
     */
    public BaseGZLJSBridgeJavaApiImpl(IServiceJSEnvironment jsEnv, @Nullable JSHelper<T, V> jsHelper) {
        this.jsEnv = jsEnv;
        this.jsHelper = jsHelper;
        this.mapTimeoutCallbacks = new HashMap<>();
        this.mapIntervalCallback = new HashMap<>();
        this.isRestarting = false;
        if (jsHelper != null) {
            MicroService service = MicroServiceManager.getInstance()
                    .findServiceByInterface("com.zenlanex.smart.gzlminiapp.core.api.bridge.AbsRNBridgeService");
            if (service instanceof AbsRNBridgeService) {
                this.rnBridgeProtocol = ((AbsRNBridgeService<T, V>) service).getRNBridge(miniApp, jsHelper);
            }
        }
        this.closeRNBridge = GZLMiniAppReleaseRule.closeRNBridge();
    }




    /**
     * Runs a native API asynchronously and answers JS through miniApp.apiResultCallback with
     * "success" or "fail"; nothing is returned directly.
     */
    @WorkerThread
    public void callNativeAsync(String moduleName, String methodName, Object apiParams, V jsCallback) {
        IApiChannel apiChannel = miniApp != null ? miniApp.getApiChannel() : null;
        if (apiChannel == null) {
            GZLLog.e(TAG, "callNativeAsync fail, apiChannel is null");
            // With no channel, the incoming handle is released and no result is sent back to JS.
            jsHelper.releaseObject(jsCallback);
            return;
        }

        // The twin must be taken before the release on the next line, because the incoming handle
        // is freed there and the twin is what every later path hands back.
        V apiCallback = jsHelper.twin(jsCallback);  //V8对象使用twin返回新的引用保持

        jsHelper.releaseObject(jsCallback);         //释放V8对象

        ApiParamSpec paramSpec;
        try {
            paramSpec = ApiParamSpec.from(apiParams);
        } catch (Exception e) {
            GZLLog.e(TAG, "callNativeAsync fail, parse apiParams exception: " + e.getMessage());
            // 动态链路参数格式不对的报错
            ThingPluginResult res = new ThingPluginResult();
            res.errorMsg = TUNIPluginError.INCORRECT_PARAM.getMsg();
            res.errorCode = TUNIPluginError.INCORRECT_PARAM.getCode();
            miniApp.apiResultCallback(apiCallback,"fail", ApiResultSpec.fromObject(res, false));
            return;
        }


        //模块化方法的调用
        if (miniApp.interUiMethod(moduleName, methodName, paramSpec, apiCallback)) {
            // When interUiMethod returns true it has taken the call, so the universal channel is
            // not used and no result is sent from here.
            GZLLog.d(TAG, "GZLJSBridgeJavaApiImpl..=callNativeAsync==interRedirectTo=true,moduleName="
                    + moduleName + ",method=" + methodName + ",arguments=" + apiParams);
            return;
        }

        // Both outcomes pass the same apiCallback twin to MiniApp, with a status string and the
        // ApiResultSpec produced by the channel.
        apiChannel.universalApi(moduleName, methodName, paramSpec, "0", new IApiResultCallback<ApiResultSpec>() {
            @Override
            public void onSuccess(ApiResultSpec result, String logTag) {
                //JSBridge执行成功通知
                miniApp.apiResultCallback(apiCallback, "success", result);
            }

            @Override
            public void onFail(ApiResultSpec result, String logTag) {
                //JSBridge执行失败的通知
                miniApp.apiResultCallback(apiCallback, "fail", result);
            }
        });
    }


    // 小程序模块调用同步方法：example: GZL.callNativeSync('moduleName', 'methodName', {params})
    @WorkerThread
    public Object callNativeSync(String moduleName, String methodName, Object apiParams) {
        // Returns an empty string when there is no MiniApp or channel. When the params do not
        // parse, it returns a fail ApiResultSpec object rather than a string.
        if (miniApp == null) {
            GZLLog.e(TAG, "callNativeSync fail, miniApp is null");
            return "";
        }
        IApiChannel apiChannel = miniApp.getApiChannel();
        if (apiChannel == null) {
            GZLLog.e(TAG, "callNativeSync fail, miniApp is null");
            return "";
        }

        ApiParamSpec paramSpec;
        try {
            paramSpec = ApiParamSpec.from(apiParams);
        } catch (Exception e) {
            GZLLog.e(TAG, "callNativeSync fail, parse apiParams exception: " + e.getMessage());
            // 动态链路参数格式不对的报错
            ThingPluginResult res = new ThingPluginResult();
            res.errorMsg = TUNIPluginError.INCORRECT_PARAM.getMsg();
            res.errorCode = TUNIPluginError.INCORRECT_PARAM.getCode();
            return ApiResultSpec.fromObject(res, false);
        }

        // Without the raw data channel, the result goes back to JS as a string or null. With it,
        // the result is built as a JS object inside the V8 runtime.
        ApiResultSpec res = (ApiResultSpec) apiChannel.universalApiSync(moduleName, methodName, paramSpec);
        if (!miniApp.shouldUseRawDataChannel()) {
            return res.asStringOrNull();
        }

        Object rt = miniApp.getJsEnv() != null ? miniApp.getJsEnv().runtime() : null;
        // Only a V8 runtime is handled; any other runtime type is logged and an empty string is
        // returned.
        if (rt instanceof V8) {
            final V8 v8 = (V8) rt;
            Object r = res.createJsObjectOrNull(v8);
            if (r == null) {
                GZLLog.e(TAG, "Failed to create js object for ApiResultSpec in callNativeSync");
            }
            if (r instanceof V8Value) {
                // A V8Value created here is closed by a zero-delay task posted to the JS worker
                // thread. This frees its native handle in a later task instead of before the value
                // is handed back to JS.
                miniApp.getJsEnv().getJSWorkerThread()
                        .executeDelay(() -> ((V8Value) r).close(), 0);
            }
            return r;
        }

        GZLLog.e(TAG, "callNativeSync fail, runtime not found: " + rt);
        return "";
    }


    /**
     * Registers the JS function that receives messages sent from a parent or child MiniApp. The
     * old twin is released first so that replacing the handler does not keep it alive.
     */
    @WorkerThread
    public void onMessage(V callback) {
        GZLLog.d(TAG,"====register channel callback onMessage: " + callback);
        jsHelper.releaseObject(appChannelCallback);
        appChannelCallback = jsHelper.twin(callback);
        jsHelper.releaseObject(callback);
    }

    /**
     * Delivers a message string to the handler registered by onMessage; t is the runtime context
     * passed on to jsHelper.callFunction.
     */
    public void callbackAppChannelMessage(T t, String data){
        GZLLog.d(TAG, "===callbackAppChannelMessage==data: " + data);
        jsHelper.callFunction(t, appChannelCallback, data);
    }


    @WorkerThread
    public void setEventChannel(V callback) {
        // Same replace pattern as onMessage: free the previous twin, store a new twin, then
        // release the incoming handle.
        jsHelper.releaseObject(miniAppEventCallback);
        miniAppEventCallback = jsHelper.twin(callback);
        jsHelper.releaseObject(callback);
    }

    @WorkerThread
    public void callbackMiniAppEvent(T context, Map<String, ?> callbackInfo) {
        // callbackInfo is serialized to a JSON string with fastjson, so the JS handler receives a
        // single string argument.
        jsHelper.callFunction(context, miniAppEventCallback, JSON.toJSONString(callbackInfo));
    }


    public void callbackApiEvent(T context, String methodName, Object params, String eventName) {
        // Calls the handler stored by setGlobalGZLEventHandler with the method name, params and
        // event name as three arguments.
        jsHelper.callFunction(context, apiEventCallback, methodName, params, eventName);
    }

    @Override
    public void invokeIDEA(String plugin, String methodName, String arguments) {

    }

    public void callNativeAsyncIdea(String plugin, String methodName, String arguments, String callbackId) {

    }

    public void postEventToIde(String eventInfo) {

    }

    public void ideHotReLaunch() {

    }

    public void alterSocketClose() {

    }


    /**
     * Frees every callback twin this object still holds, including pending timer callbacks, and
     * empties both maps. Scheduled tasks are not cancelled, but when they run they find no entry
     * and skip the call.
     */
    @WorkerThread
    public synchronized void release() {
        GZLLog.d(TAG, "GZLJSBridgeJavaApiImpl..=release==");
        jsHelper.releaseObject(miniAppEventCallback);
        miniAppEventCallback = null;
        jsHelper.releaseObject(apiEventCallback);
        apiEventCallback = null;
        jsHelper.releaseObject(appChannelCallback);
        appChannelCallback = null;
        for (Map.Entry<String, V> item : mapIntervalCallback.entrySet()) {
            jsHelper.releaseObject(item.getValue());
        }
        mapIntervalCallback.clear();
        for (Map.Entry<String, V> item : mapTimeoutCallbacks.entrySet()) {
            jsHelper.releaseObject(item.getValue());
        }

        mapTimeoutCallbacks.clear();
    }

    @WorkerThread
    public void serviceHandlerMethodCallback(String pageId, int callbackId, Object args) {
        // Hands a page callback result straight to the MiniApp, keyed by page id and numeric
        // callback id.
        miniApp.serviceHandlerCallback(pageId, callbackId, args);

    }

    public void setGlobalGZLEventHandler(V callback) {
        jsHelper.releaseObject(apiEventCallback);
        apiEventCallback = jsHelper.twin(callback);
        jsHelper.releaseObject(callback);
    }


    /**
     * Unlike the other entry points, func is a V8Object that is neither twinned nor released here.
     * It is called with the Boolean outcome, on fail as on success, using the MiniApp runtime as
     * context.
     */
    @WorkerThread
    public void evalExtraScript(String script, V8Object func) {
        miniApp.evalExtraScript(script, new IGZLResultCallback2<Boolean>() {
            @Override
            public void onFail(@Nullable Boolean errMsg) {
                if (func != null) {
                    jsHelper.callFunction((T) miniApp.runtime(), func, errMsg);
                }
            }

            @Override
            public void onSuccess(@Nullable Boolean result) {
                if (func != null) {
                    jsHelper.callFunction((T) miniApp.runtime(), func, result);
                }
            }
        });
    }

    /**
     * Returns the id that JS passes to clearInterval, or 0 when there is no live environment.
     */
    @WorkerThread
    public int setInterval(V callback, int delay, Object... params) {
        // Copied to a local so the scheduled lambda keeps using this environment even if
        // updateMiniApp later replaces the field.
        IServiceJSEnvironment jsEnv = this.jsEnv;
        if (jsEnv == null || jsEnv.isRelease()) {
            GZLLog.e(TAG, "setTimeout fail, jsEnv is null or released");
            return 0;
        }
        // 递增计数器，防止溢出
        if (iIntervalIndex == Integer.MAX_VALUE) {
            iIntervalIndex = 0;
        } else {
            iIntervalIndex++;
        }

        // For example, the third interval since construction gets the name "interval3" and returns
        // 3. The same name serves as the map key and as the task name for cancelTask.
        final String taskName = KEY_INTERVAL + iIntervalIndex;

        // The twin is stored under the lock. If the name is already present, which can only happen
        // after the counter wraps, the older twin is released.
        synchronized (this) {
            V cloneCallback = jsHelper.twin(callback);
            jsHelper.releaseObject(callback);
            V obj = mapIntervalCallback.put(taskName, cloneCallback);
            if (obj != null) {
                jsHelper.releaseObject(obj);
            }
        }

        // Unlike setTimeout, the entry is only read here, not removed, so the same twin is used on
        // every run until clearInterval or release frees it. A run after that finds nothing and
        // skips the call.
        jsEnv.postTaskDelay(taskName, delay, true, task -> {
            V cb = null;
            synchronized (BaseGZLJSBridgeJavaApiImpl.this) {
                cb = mapIntervalCallback.get(task);
            }
            if (cb != null) {
                // The same params array captured at scheduling is passed on every run.
                jsHelper.callFunction((T) jsEnv.runtime(), cb, params);
            }
        });

        return iIntervalIndex;
    }


    /**
     * Mirrors setInterval, but ids are counted separately, so a timeout and an interval can both
     * have id 3, under the names "timeout3" and "interval3".
     */
    @WorkerThread
    public int setTimeout(V callback, int delay, Object... params) {
        IServiceJSEnvironment jsEnv = this.jsEnv;
        if (jsEnv == null || jsEnv.isRelease()) {
            GZLLog.e(TAG, "setTimeout fail, jsEnv is null or released");
            return 0;
        }

        // 递增计数器，防止溢出
        if (iTimeoutIndex == Integer.MAX_VALUE) {
            iTimeoutIndex = 0;
        } else {
            iTimeoutIndex++;
        }

        final String taskName = KEY_TIMEOUT + iTimeoutIndex;

        synchronized (this) {
            V cloneCallback = jsHelper.twin(callback);
            jsHelper.releaseObject(callback);
            V obj = mapTimeoutCallbacks.put(taskName, cloneCallback);
            if (obj != null) {
                jsHelper.releaseObject(obj);
            }
        }
        // The task receives its own name as data and removes the entry before calling it. The
        // callback therefore runs at most once from here and is released right after. If
        // clearTimeout or release removed it first, nothing runs.
        jsEnv.postTaskDelay(taskName, delay, false, new IGZLResultCallback<String>() {
            @Override
            public void callback(String data) {
                V cb = null;
                synchronized (BaseGZLJSBridgeJavaApiImpl.this) {
                    cb = mapTimeoutCallbacks.remove(data);
                }
                if (cb != null) {
                    jsHelper.callFunction((T) jsEnv.runtime(), cb, params);
                    jsHelper.releaseObject(cb);
                }
            }
        });

        return iTimeoutIndex;
    }

    /**
     * Releases the stored twin and cancels the task by name; an unknown id removes nothing. When
     * the environment is gone the cancel is skipped, but the twin is still freed.
     */
    @WorkerThread
    public void clearInterval(int id) {
        String task = KEY_INTERVAL + id;
        V callback = null;
        synchronized (this) {
            callback = mapIntervalCallback.remove(task);

        }
        if (callback != null) {
            jsHelper.releaseObject(callback);
        }
        if (jsEnv != null && !jsEnv.isRelease()) {
            jsEnv.cancelTask(task);
        } else {
            GZLLog.e(TAG, "clearInterval fail, miniApp is null");
        }
    }

    @WorkerThread
    public void clearTimeout(int id) {
        // Same steps as clearInterval, applied to the "timeout" names and map.
        String task = KEY_TIMEOUT + id;
        V callback = null;
        synchronized (this) {
            callback = mapTimeoutCallbacks.remove(task);
        }
        if (callback != null) {
            jsHelper.releaseObject(callback);
        }
        if (jsEnv != null && !jsEnv.isRelease()) {
            jsEnv.cancelTask(task);
        } else {
            GZLLog.e(TAG, "clearTimeout fail, miniApp is null");
        }
    }

    /**
     * Returns the RN bridge's synchronous result string, or null when the bridge is missing or
     * closed, or when apiInfo has no usable className.
     */
    @WorkerThread
    public @Nullable String callRNApi(V apiInfo, V callback, V params) {
        if (rnBridgeProtocol == null) {
            GZLLog.e(TAG, "Can't found RNBridge,did you has already compile 'miniapp_rnbridge' ?, skip callRNApi");
            return null;
        }
        if (isRNBridgeClosed()) {
            GZLLog.e(TAG, "MiniApp:ReleaseRule android_rn_close is open , skip callRNApi");
            return null;
        }
        // callback may be null when the JS call expects no promise; in that case the result
        // handlers below only log.
        Object objectCallBack = callback != null ? jsHelper.twin(callback) : null;
        V objectApiInfo = jsHelper.twin(apiInfo);

        String moduleName = jsHelper.getValue(objectApiInfo,"plugin").toString();
        String methodName = jsHelper.getValue(objectApiInfo,"methodName").toString();

        // extra carries className, which selects the RN class to call. The apiInfo twin is
        // released once plugin, methodName and extra have been read.
        V extra = jsHelper.getFromArrayWithIndex(objectApiInfo,"extra");
        jsHelper.releaseObject(objectApiInfo);
        if (extra != null) {
            String rnClass = jsHelper.getValue(extra,"className").toString();
            jsHelper.releaseObject(extra);

            GZLLog.d(TAG, "moduleName = " + moduleName + " methodName = " + methodName + " className = " + rnClass);

            if (!TextUtils.isEmpty(rnClass)) {

                // The callback twin is not released on this path because the result handlers still
                // need it for apiResultCallback when the RN call reports back.
                String result = rnBridgeProtocol.callRNApi(
                        moduleName,
                        methodName,
                        rnClass,
                        new IGZLResultCallback2<String>() {
                            @Override
                            public void onFail(String msg) {
                                GZLLog.d(TAG, "onFail result -> " + msg);
                                if (objectCallBack != null) {
                                    miniApp.apiResultCallback(objectCallBack, "fail", ApiResultSpec.fromString(msg, false));
                                } else {
                                    GZLLog.d(TAG, methodName + " don't return promise, ");
                                }
                            }

                            @Override
                            public void onSuccess(String s) {
                                GZLLog.d(TAG, "onSuccess result -> " + s);
                                if (objectCallBack != null) {
                                    miniApp.apiResultCallback(objectCallBack, "success", ApiResultSpec.fromString(s, true));
                                } else {
                                    GZLLog.d(TAG, methodName + " don't return promise");
                                }
                            }
                        },
                        params);

                GZLLog.d(TAG, "result => " + result);
                return result;
            } else {
                GZLLog.w(TAG, "Try callRNApi fail, because className is null");
            }
        }
        // Reached only when extra or className is missing; here the callback twin is unused, so it
        // is released.
        jsHelper.releaseObject((V) objectCallBack);
        return null;
    }


    /**
     * String.valueOf turns a missing plugin or methodName into the text "null" instead of
     * throwing. The callback is passed on without a twin, and the bridge's returned string goes
     * back to JS.
     */
    @WorkerThread
    public @Nullable String addRNListener(V apiInfo, V callback) {
        if (rnBridgeProtocol == null) {
            GZLLog.e(TAG, "Can't found RNBridge,did you has already compile 'miniapp_rnbridge' ?, skip callRNApi");
            return null;
        }
        if (isRNBridgeClosed()) {
            GZLLog.e(TAG, "MiniApp:ReleaseRule android_rn_close is open , skip addRNListener");
            return null;
        }

        String moduleName = String.valueOf(jsHelper.getValue(apiInfo,"plugin"));
        String methodName = String.valueOf(jsHelper.getValue(apiInfo,"methodName"));
        GZLLog.d(TAG, "addRNListener : options = " + jsHelper.stringify(apiInfo));
        return rnBridgeProtocol.addRNListener(moduleName, methodName, callback);
    }

    /**
     * Only callbackId is handed to the bridge; if callbackId is missing, the method logs and
     * returns without removing anything.
     */
    @WorkerThread
    public void removeRNListener(V apiInfo) {
        if (rnBridgeProtocol == null) {
            GZLLog.e(TAG, "Can't found RNBridge,did you has already compile 'miniapp_rnbridge' ?, skip callRNApi");
            return;
        }
        if (isRNBridgeClosed()) {
            GZLLog.e(TAG, "MiniApp:ReleaseRule android_rn_close is open , skip removeRNListener");
            return;
        }

        Object objectCallbackId = jsHelper.getValue(apiInfo,"callbackId");
        if (objectCallbackId == null) {
            GZLLog.e(TAG, "Try get callbackId from removeRNListener = " + jsHelper.stringify(apiInfo) + " fail, because callbackId is null");
            return;
        }

        String moduleName = String.valueOf(jsHelper.getValue(apiInfo,"plugin"));
        String callbackId = String.valueOf(objectCallbackId);
        String methodName = String.valueOf(jsHelper.getValue(apiInfo,"methodName"));
        GZLLog.d(TAG, "removeRNListener : options = " + jsHelper.stringify(apiInfo));

        rnBridgeProtocol.removeRNListener(callbackId);
    }


    @WorkerThread
    @Override
    public void onServiceLoaded() {
        // Forwards the service-loaded signal to the MiniApp when one is bound; without a MiniApp,
        // only the log line happens.
        GZLLog.i("launch step", "Bridge onServiceLoaded");
        if (miniApp != null) {
            miniApp.onServiceLoaded();
        }
    }

    @Override
    public void serviceInvoke(String uniqueId, String moduleName, V data) {
        // Forwards a service invoke to the MiniApp, doing nothing when none is bound.
        if (miniApp != null) {
            miniApp.serviceInvoke(uniqueId, moduleName, data);
        }
    }

    @WorkerThread
    public void serviceInvokeNative(String webViewId, String action, String data) {
        if (miniApp != null) {
            // Any other action is ignored.
            switch (action) {
                case "setCloseInterceptState":
                    JSONObject jsonObject = JSON.parseObject(data);
                    boolean closeIntercept = jsonObject.getBoolean("status");
                    miniApp.setCloseInterceptState(closeIntercept);
                    break;
                case "setBackInterceptState":
                    JSONObject jsonObject2 = JSON.parseObject(data);
                    // fastjson's getBooleanValue yields false when "status" is absent, so a
                    // missing flag turns back interception off.
                    boolean backIntercept = jsonObject2.getBooleanValue("status");
                    miniApp.setBackEventHandler(webViewId, backIntercept);
                    break;
            }
        }
    }

    @WorkerThread
    public void postMessage(String postType, String postData) {
        GZLLog.d(TAG,"====postMessage type: " + postType + ", data: " + postData);
        if (TextUtils.equals(postType, "parent")) {
            MiniApp parentMiniApp = GZLMiniAppManager.getInstance().getParentMiniApp(miniApp);
            if (parentMiniApp != null) {
                parentMiniApp.appChannelMessageCallback(postData);
            } else {
                return;
            }
        } else if (TextUtils.equals(postType, "child")) {
            MiniApp childMiniApp = GZLMiniAppManager.getInstance().getChildMiniApp(miniApp);
            if(childMiniApp != null && childMiniApp.isServiceLoaded()) {
                childMiniApp.appChannelMessageCallback(postData);
            } else {
                // 子小程序未就绪时先缓存消息
                GZLMiniAppManager.getInstance().cacheToChildData(miniApp.getMiniAppId(), miniApp.getExtraId(), postData);
            }
        }
    }

    /**
     * Reports a JS error with the MiniApp id and version and the JS SDK version. The SDK version
     * is empty when no framework info is loaded.
     */
    public void reportError(String eventName, String message, String version) {
        if (miniApp == null) {
            GZLLog.e(TAG, "reportError fail, miniApp is null");
            return;
        }
        GZLLog.e("reportError", eventName + "  message=" + message);
        String jssdkVersion = miniApp.getFrameworkInfo() != null ? miniApp.getFrameworkInfo().getJssdkVersion()  : "";
        GZLWrapper.INSTANCE.reportJSError(miniApp.getMiniAppId(),
                miniApp.getMiniAppVersion(), jssdkVersion, eventName,
                message, version);
    }

    public boolean isRestarting() {
        return isRestarting;
    }

    public void setRestarting(boolean restarting) {
        isRestarting = restarting;
    }

    /**
     * Rebinds to a new MiniApp and its JS environment while keeping the callbacks and timers
     * already registered. An RN bridge found earlier stays bound to the MiniApp it was created
     * with.
     */
    public void updateMiniApp(MiniApp miniApp){
        this.miniApp = miniApp;
        this.jsEnv = miniApp.getJsEnv();
        // 仅在jsHelper存在且尚未获取到rnBridgeProtocol时才更新
        if(this.jsHelper != null && this.rnBridgeProtocol == null) {
            MicroService service = MicroServiceManager.getInstance()
                    .findServiceByInterface("com.zenlanex.smart.gzlminiapp.core.api.bridge.AbsRNBridgeService");
            if (service instanceof AbsRNBridgeService) {
                this.rnBridgeProtocol = ((AbsRNBridgeService<T, V>) service).getRNBridge(miniApp, this.jsHelper);
            }
        }
    }

    /**
     * True when the release rule closes the bridge. When a MiniApp is bound, it is also true when
     * its config disables the RN API. For example, with the rule off and isEnableRNAPI false, the
     * result is true.
     */
    public boolean isRNBridgeClosed() {
        if (miniApp == null) {
            return closeRNBridge;
        }

        return closeRNBridge || !miniApp.getConfig().isEnableRNAPI();
    }
}
