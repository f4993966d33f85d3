/*
 * Connects a widget web view's page to the deploys of one GodzillaMiniWidget. The page calls in
 * through the annotated methods, each naming a mini app and channel that pick the deploy through
 * getWidgetDeploy, and answers go back as JavaScript run in the same web view. Life and user
 * events go to a MiniWidgetInvokeDelegate on the main thread. API calls go to the deploy's API
 * channel, either asynchronously under a callback id or synchronously with a returned string. All
 * outgoing script passes through evaluate, which runs on the main thread and drops the script once
 * the web view is destroyed.
 */
package com.zenlanex.smart.gzlminiapp.widget.view;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.callback.IApiResultCallback;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.widget.api.IMiniWidgetJsBridge;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;

/**
 * The "widgetView" bridge of a widget's web view: the page calls a deploy's APIs through it
 * (answered through window.gzlJSBridge.invokeCallbackHandler), and native events reach the page
 * through window.gzlJSBridge.
 */
public class MiniWidgetJsBridge implements IMiniWidgetJsBridge {
    private static final String TAG = "MiniWidgetJsBridge";

    private final GodzillaMiniWidget miniWidget;
    private final MiniWidgetWebView webView;
    private final MiniWidgetInvokeDelegate invokeDelegate;

    public MiniWidgetJsBridge(GodzillaMiniWidget miniWidget, MiniWidgetWebView webView) {
        this.miniWidget = miniWidget;
        this.webView = webView;
        this.invokeDelegate = new MiniWidgetInvokeDelegate(miniWidget);
    }

    /** A widget's page tells a step of its life (loaded, all ready, resized, unsupported). */
    @JavascriptInterface
    public void lifeCycleInvoke(String miniAppId, String channelId, String event, @Nullable String data) {
        // Methods marked JavascriptInterface are called on a thread the web view owns, not the
        // main thread, so the work is posted there before it reaches the delegate.
        ThreadPoolManager.runOnMainThread(() -> invokeDelegate.lifeCycleInvoke(miniAppId, channelId, event, data));
    }

    /** A widget's page tells an event of the user (a click, a change of its data). */
    @JavascriptInterface
    public void eventInvoke(String miniAppId, String channelId, String event, @Nullable String content) {
        ThreadPoolManager.runOnMainThread(() -> invokeDelegate.eventInvoke(miniAppId, channelId, event, content));
    }

    /** Native events of the deploy's plugins go on to the page through this bridge. */
    public void registerAllWidgetEventCallback(GodzillaMiniWidgetDeploy deploy, IMiniWidgetJsBridge bridge) {
        if (deploy != null) {
            // Registers the bridge passed in, which may differ from this one, as the place where
            // the deploy's API channel sends its native events.
            deploy.getApiChannel().registerEventChannel(bridge);
        }
    }

    public void unregisterAllWidgetEventCallback(GodzillaMiniWidgetDeploy deploy) {
        if (deploy != null) {
            deploy.getApiChannel().unregisterEventChannel();
        }
    }

    @JavascriptInterface
    public void invoke(String miniAppId, String channelId, String module, String method, String params, final String callbackId) {
        // An empty channelId matches the first deploy of the mini app, whatever its channel.
        GodzillaMiniWidgetDeploy deploy = miniWidget.getWidgetDeploy(miniAppId, channelId);
        if (deploy == null) {
            GZLLog.e(TAG, "no widget deploy for " + miniAppId + " " + channelId);
            // The page still gets an answer, a failure with a null result, so its handler for this
            // callback id is not left waiting.
            sendCallback(callbackId, false, null);
            return;
        }
        deploy.getApiChannel().universalApi(miniAppId, module, method, params, callbackId, new IApiResultCallback<String>() {
            @Override
            public void onSuccess(String result, @Nullable String id) {
                // Both outcomes answer under the callback id the page sent, not the id the channel
                // passes back.
                sendCallback(callbackId, true, result);
            }

            @Override
            public void onFail(String result, @Nullable String id) {
                sendCallback(callbackId, false, result);
            }
        });
    }

    @JavascriptInterface
    public String invokeSync(String miniAppId, String channelId, String module, String method, String params) {
        GodzillaMiniWidgetDeploy deploy = miniWidget.getWidgetDeploy(miniAppId, channelId);
        if (deploy == null) {
            // Unlike invoke, a missing deploy returns null straight to the page, and nothing is
            // logged.
            return null;
        }
        return deploy.getApiChannel().universalApiSync(miniAppId, module, method, params);
    }

    private void sendCallback(String callbackId, boolean success, @Nullable String result) {
        // JSON.toJSONString quotes and escapes each string so it lands in the script as a
        // JavaScript string literal; e.g. callback id cb7 with a failed null result gives
        // invokeCallbackHandler("cb7", false, null).
        evaluate("window.gzlJSBridge.invokeCallbackHandler(" + JSON.toJSONString(callbackId) + ", "
                + success + ", " + (result == null ? "null" : JSON.toJSONString(result)) + ")");
    }

    @Override
    public void sendEventToWebView(String webViewId, String event, String eventType, String paramsV, String paramsSet) {
        evaluate("window.gzlJSBridge.sendEventToWebView(" + JSON.toJSONString(webViewId) + ", "
                + JSON.toJSONString(event) + ", " + JSON.toJSONString(eventType) + ", "
                + JSON.toJSONString(paramsV) + ", " + JSON.toJSONString(paramsSet) + ")");
    }

    @Override
    public void sendToWebView(String eventName, String message, @Nullable JSONObject targetScopeJSON) {
        // The scope is written as JSON, which is also a valid JavaScript object literal; when no
        // scope is given, null is written.
        evaluate("window.gzlJSBridge.subscribeHandler(" + JSON.toJSONString(eventName) + ", "
                + JSON.toJSONString(message) + ", "
                + (targetScopeJSON == null ? "null" : targetScopeJSON.toJSONString()) + ")");
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every deploy's API channel sees each result, and matching it to the request code is left
        // to the channels.
        for (GodzillaMiniWidgetDeploy deploy : miniWidget.getAllWidgetDeploys()) {
            if (deploy != null) {
                deploy.getApiChannel().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (GodzillaMiniWidgetDeploy deploy : miniWidget.getAllWidgetDeploys()) {
            if (deploy != null) {
                deploy.getApiChannel().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void evaluate(final String script) {
        ThreadPoolManager.runOnMainThread(() -> {
            if (webView.isDestroyed()) {
                return;
            }
            try {
                webView.evaluateJavascript(script, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
