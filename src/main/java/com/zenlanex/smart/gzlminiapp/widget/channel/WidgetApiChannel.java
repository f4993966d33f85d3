/*
 * Carries a widget's JavaScript API calls into TUNIApiManager, with a GZLMainInterceptor standing
 * in front of every call. The constructor builds one GZLUniMiniWidgetContext and gives it a
 * referer bundle, a security manager and a sandboxed environment. After that, each asynchronous or
 * synchronous call is offered to the interceptor first and goes to TUNIApiManager only when the
 * interceptor answers NEXT; on the synchronous path and on the asynchronous success path the final
 * result is filtered by interceptResult. The same context receives the forwarded activity and
 * permission results, and it names the event channel whose events are pushed back to the JS
 * bridge.
 */
package com.zenlanex.smart.gzlminiapp.widget.channel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.TUNISecurityManagerImpl;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.callback.IApiResultCallback;
import com.zenlanex.smart.gzlminiapp.core.channel.TUNIExtraEnvImpl;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugAppNetworkEvent;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugAppNetworkModel;
import com.zenlanex.smart.gzlminiapp.core.interceptor.BaseInterceptor;
import com.zenlanex.smart.gzlminiapp.core.interceptor.GZLMainInterceptor;
import com.zenlanex.smart.gzlminiapp.core.interceptor.InterceptorInfo;
import com.zenlanex.smart.gzlminiapp.core.sandbox.FileConstants;
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.widget.api.IMiniWidgetJsBridge;
import com.zenlanex.smart.gzlminiapp.widget.api.IWidgetActivityEventLifeCycle;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;
import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.android.universal.apimanager.TUNIApiManager;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIChannelType;
import com.calverex.android.universal.base.TUNIEvent;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIExtraEnv;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

public class WidgetApiChannel implements IWidgetActivityEventLifeCycle {

    /**
     * These are the two module.method names whose request and response are sent to the IDE debug
     * bus.
     */
    private final static String TY_AUTH_API_ATOP = "TUNIAPIRequestManager.apiRequestByAtop";
    private final static String TY_REQUEST = "TUNINetworkManager.request";
    /**
     * This is the extras key for the referer, a page-frame URL built from the app id and version.
     */
    private final static String INNER_BUNDLE_REFERER_KEY = "miniapp_inner_referer";

    private final GodzillaMiniWidgetDeploy widgetDeploy;
    /**
     * Created once in the constructor and shared by every API call, by the event channel and by
     * the activity callbacks.
     */
    GZLUniMiniWidgetContext pluginUniContext;

    //事件
    String eventChannelName;

    /**
     * Created in initUniContext and consulted before every API call, both synchronous and
     * asynchronous.
     */
    private GZLMainInterceptor interceptor;

    public WidgetApiChannel(GodzillaMiniWidgetDeploy widgetDeploy, Bundle bundle) {
        this.widgetDeploy = widgetDeploy;
        initUniContext(bundle);
    }

    /**
     * Runs from the constructor, so the context, the interceptor and the environment are all set
     * before any public method can run.
     */
    private void initUniContext(Bundle bundle) {
        //初始化组件上下文
        pluginUniContext = new GZLUniMiniWidgetContext(widgetDeploy.getContext(), widgetDeploy, TUNIChannelType.MiniAppWeb);
        //设置 referer 信息
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A referer the caller supplied is kept. The default is only added when the key is
        // missing, as "<scheme host>/<appId>/<version>/page-frame.html".
        if (!bundle.containsKey(INNER_BUNDLE_REFERER_KEY)) {
            String path = String.format("%s/%s/%s/page-frame.html", FileConstants.MINI_APP_SCHEME_HOST,
                    widgetDeploy.getMiniAppId(), widgetDeploy.getMiniAppVersion());
            bundle.putString(INNER_BUNDLE_REFERER_KEY, path);
        }
        // The bundle is handed over only after the referer is settled, so the context always sees
        // a referer entry.
        pluginUniContext.putExtraBundle(bundle);

        MiniAppInfo miniAppInfo = widgetDeploy.getMiniAppInfo();
        //初始化拦截器
        this.interceptor = new GZLMainInterceptor(miniAppInfo, true);
        if (miniAppInfo != null) {
            pluginUniContext.setSecurityManager(new TUNISecurityManagerImpl(miniAppInfo));
        }

        // Without app info, the id and version fall back to empty strings, and these are still
        // used for the app id and the sandbox paths.
        String miniAppId = miniAppInfo != null ? miniAppInfo.getMiniProgramId() : "";
        String miniAppVersion = miniAppInfo != null ? miniAppInfo.getVersionCode() : "";
        pluginUniContext.setAppId(miniAppId);
        String tempPath = GZLSandboxMiniApp.getInstance().getUserTempPath(miniAppId);
        String storagePath = GZLSandboxMiniApp.getInstance().getUserDataPath(miniAppId);
        String cachePath = GZLSandboxMiniApp.getInstance().getUserCachePath(miniAppId);
        // The environment holds the id and version plus three sandbox directories, temp, user data
        // and cache, each looked up by the same app id.
        TUNIExtraEnv extraEnv = new TUNIExtraEnvImpl(null);
        extraEnv.setEnvId(miniAppId);
        extraEnv.setEnvVersion(miniAppVersion);
        extraEnv.setTempDir(tempPath);
        extraEnv.setUserDataDir(storagePath);
        extraEnv.setCacheDir(cachePath);
        pluginUniContext.setExtraEnv(extraEnv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Activity and permission results are dropped quietly when no context exists.
        if (pluginUniContext == null) {
            return;
        }
        TUNIApiManager.onActivityResult(pluginUniContext, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (pluginUniContext == null) {
            return;
        }
        TUNIApiManager.onRequestPermissionsResult(pluginUniContext, requestCode, permissions, grantResults);
    }

    //=======事件监听======
    @SuppressLint("all")
    public void registerEventChannel(final IMiniWidgetJsBridge baseJsBridge) {
        // The channel name is kept in a field so that unregisterEventChannel can remove the same
        // channel later.
        eventChannelName = TUNIEventBus.channelName(pluginUniContext);
        // The observer is registered on the main thread, and the method returns before that
        // registration has run.
        ThreadPoolManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ThingLiveBus.with(eventChannelName, TUNIEvent.class).observeForever(new Observer<TUNIEvent>() {
                    @Override
                    public void onChanged(TUNIEvent itunIEvent) {
                        // Each event is serialized to a JSON string and sent to JS tagged with the
                        // channel name.
                        baseJsBridge.sendEventToJs(eventChannelName, JSONObject.toJSONString(itunIEvent));
                    }
                });
            }
        });
    }

    public void unregisterEventChannel() {
        // Does nothing if registerEventChannel never set a name.
        if (!TextUtils.isEmpty(eventChannelName)) {
            ThingLiveBus.remove(eventChannelName);
        }
    }

    //===统一调用菜单对接（异步）==
    public final void universalApi(final String miniAppId,
                                   final String module, final String method,
                                   final String params,
                                   @Nullable final String callbackId,
                                   final IApiResultCallback<String> iApiResultCallback) {
        // Without a context, the callback fails with the literal message "fail" and nothing is
        // intercepted or called.
        if (pluginUniContext == null) {
            GZLLog.e("ApiChannel-Call", "---pluginUniContext is null---");
            failCallback("fail", callbackId, iApiResultCallback);
            return;
        }
        // The TUNIApiManager call below reads module, method and params back from interceptorInfo.
        // Whatever the interceptor leaves in those fields is therefore what gets called.
        final InterceptorInfo interceptorInfo = new InterceptorInfo(pluginUniContext, miniAppId, module, method, params);
        //拦截器调用接口
        if (interceptor.interceptApi(interceptorInfo, new IGZLResultCallback2<String>() {
            @Override
            public void onSuccess(String res) {
                // Even results produced by the interceptor are passed through interceptResult
                // before the caller receives them.
                interceptorInfo.result = res;
                String newResult = interceptor.interceptResult(interceptorInfo);
                successCallback(newResult, callbackId, iApiResultCallback);
                GZLLog.i("ApiChannel-Call", "--Interceptor. success--" +
                        "module: " + interceptorInfo.module +
                        ", method: " + interceptorInfo.method +
                        ", params: " + interceptorInfo.params +
                        ", result: " + newResult);
            }

            @Override
            public void onFail(String errorMessage) {
                failCallback(errorMessage, callbackId, iApiResultCallback);
                GZLLog.e("ApiChannel-Call", "--Interceptor. fail--" +
                        "module: " + interceptorInfo.module +
                        ", method: " + interceptorInfo.method +
                        ", params: " + interceptorInfo.params +
                        ", result: " + errorMessage);
            }
        }) != BaseInterceptor.DealAction.NEXT) {
            GZLLog.i("ApiChannel-Call","--Is interceptor, not to TTT--");
            return;
        }
        TUNIApiManager.call(
                interceptorInfo.pluginUniContext,
                interceptorInfo.module,
                interceptorInfo.method,
                interceptorInfo.params,
                new ITUNIChannelCallback() {
                    @Override
                    public void invoke(String result) {
                        // Debug info uses the original module, method and app id but the params as
                        // the interceptor may have changed them. It is sent before the result is
                        // filtered.
                        sendWidgetIDENetworkInfo(module, method, miniAppId, interceptorInfo.params, result);
                        // interceptResult reads the raw result from interceptorInfo, so the field
                        // must be set first.
                        interceptorInfo.result = result; // 替换原来的result
                        String newResult = interceptor.interceptResult(interceptorInfo);
                        successCallback(newResult, callbackId, iApiResultCallback);
                    }
                }, new ITUNIChannelCallback() {
                    @Override
                    public void invoke(String result) {
                        // Failures go straight to the caller without passing through
                        // interceptResult.
                        sendWidgetIDENetworkInfo(module, method, miniAppId, interceptorInfo.params, result);
                        failCallback(result, callbackId, iApiResultCallback);
                    }
                });
    }

    /**
     * A null callback makes both helpers no-ops, so fire-and-forget calls are allowed.
     */
    private void failCallback(String result, String callbackId, IApiResultCallback<String> iApiResultCallback) {
        if (iApiResultCallback != null) {
            iApiResultCallback.onFail(result, callbackId);
        }
    }

    private void successCallback(String result, String callbackId, IApiResultCallback<String> iApiResultCallback) {
        if (iApiResultCallback != null)
            iApiResultCallback.onSuccess(result, callbackId);
    }

    //===统一调用菜单对接（同步）==
    public final String universalApiSync(final String miniAppId,
                                         final String module,
                                         final String method,
                                         final String params) {
        // Returns a serialized INTERNAL_ERROR result instead of throwing.
        if (pluginUniContext == null) {
            GZLLog.e("ApiChannel-Call", "---pluginUniContext is null--Sync--");
            return JSON.toJSONString(TUNIResultUtil.syncError(TUNIPluginError.INTERNAL_ERROR));
        }
        final InterceptorInfo interceptorInfo = new InterceptorInfo(pluginUniContext, miniAppId, module, method, params);
        //拦截器调用接口
        if (interceptor.interceptApi(interceptorInfo, null) != BaseInterceptor.DealAction.NEXT) {
            GZLLog.i("ApiChannel-Call", "--Interceptor. Sync--" +
                    "module: " + interceptorInfo.module +
                    ", method: " + interceptorInfo.method +
                    ", params: " + interceptorInfo.params +
                    ", result: " + interceptorInfo.result);
            return interceptor.interceptResult(interceptorInfo);
        }
        // Unlike the asynchronous path, this path sends no IDE network info.
        String result = TUNIApiManager.callSync(
                interceptorInfo.pluginUniContext,
                interceptorInfo.module,
                interceptorInfo.method,
                interceptorInfo.params
        );
        GZLLog.i("ApiChannel-Call", "--Sync--" +
                "module: " + interceptorInfo.module +
                ", method: " + interceptorInfo.method +
                ", params: " + interceptorInfo.params +
                ", result: " + result);
        // The raw result is stored so that interceptResult can filter it before it is returned.
        interceptorInfo.result = result;
        return interceptor.interceptResult(interceptorInfo);
    }

    /**
     * Publishes a request and response pair for the IDE network panel, but only for apps in IDE
     * debug mode and only for the two network APIs.
     */
    private void sendWidgetIDENetworkInfo(String module, String method, String miniAppId, String params, String response) {

        if (!GZLDebugUtil.INSTANCE.isIDEDebug(miniAppId)) {
            return;
        }

        // For example, module "TUNINetworkManager" and method "request" join to
        // "TUNINetworkManager.request", which matches TY_REQUEST.
        String api = module + "." + method;

        if (TY_AUTH_API_ATOP.equals(api) || TY_REQUEST.equals(api)) {

            IDEDebugAppNetworkModel model = new IDEDebugAppNetworkModel(params, response);
            //ide日志数据处理
            GZLLog.i("WidgetApiChannel", "sendWidgetIDENetworkInfo request = " + params + "\nresult = " + response);
            // The model goes onto the IDEDebugAppNetworkEvent bus, where the IDE debug listeners
            // pick it up.
            ThingLiveBus.of(IDEDebugAppNetworkEvent.class).onEvent().send(model);
        }
    }
}
