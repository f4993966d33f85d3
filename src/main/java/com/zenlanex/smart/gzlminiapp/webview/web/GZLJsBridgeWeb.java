/*
 * Connects one GZLWebView page to its MiniApp in both directions. Methods marked
 * @JavascriptInterface are entered from page script and pass the page id, call id and payload on
 * to miniApp. The native-to-page methods build javascript: strings and run them with
 * evaluateJavascript, posted through ThreadPoolManager.runOnMainThread. setMiniApp must run before
 * page callbacks arrive, since most forwarding methods call miniApp directly, and most entry
 * points first return early when the view is null or destroyed.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewBridge;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo;
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.GZLLogErrorCode;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.zenlanex.smart.gzlminiapp.webview.cache.GZLJSCache;

import java.util.HashMap;
import java.util.Map;

@Keep
public class GZLJsBridgeWeb implements IWebViewBridge {
    private final GZLWebView webView;
    /**
     * Set by onViewLoaded as soon as the page reports that its scripts have loaded, even when
     * miniApp or the view is missing.
     */
    private boolean isViewLoaded = false;
    private final String TAG;
    private MiniApp miniApp;


    public boolean isViewLoaded() {
        return isViewLoaded;
    }

    public GZLJsBridgeWeb(GZLWebView webView) {
        this.TAG = GZLJsBridgeWeb.class.getSimpleName() + "XiaoQi";
        this.webView = webView;
    }


    //viewWeb调用serviceWeb时回调该方法
    @Override
    @JavascriptInterface
    public void nativeInvokes(String message, int callId) {
        // A call that arrives after destroy is dropped with only a log entry, so the script's
        // callId gets no answer from here.
        if (webView == null || webView.isDestroyed()) {
            GZLLog.e(TAG, "---nativeInvokes--- webview obj is null or destroy...");
            return;
        }

        // Runs on the WebView's JavaScript bridge thread, so miniApp.nativeInvokeHandler is
        // entered off the main thread.
        miniApp.nativeInvokeHandler(webView.getPageId(), callId, message);
    }

    @Override
    public void onIDEDomChange(String domJson) {
        if (webView == null || webView.isDestroyed()) {
            GZLLog.e(TAG, "---onIDEDomChange--- webview obj is null or destroy...");
            return;
        }
        final StringBuffer stringBuffer = new StringBuffer();
        // domJson is inserted unquoted, so it must already be a valid script expression. For
        // example, {"id":1} gives javascript:onIDEDomChange({"id":1});.
        stringBuffer.append("javascript:onIDEDomChange(").append(domJson).append(");");
        // evaluateJavascript must be called on the main thread, hence the post. Failures are only
        // printed.
        ThreadPoolManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(stringBuffer.toString(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /*
     * 在开发者工具，调试view层dom元素状态变更时回调该方法
     */
    @JavascriptInterface
    public void onNativeDomChange(String param) {
        if (webView == null || webView.isDestroyed()) {
            GZLLog.e(TAG, "---onNativeDomChange--- webview obj is null or destroy...");
            return;
        }

        miniApp.onNativeDomChange(webView.getPageId(), param);
    }


    @Override
    public void onStatusBarChange(boolean isOpen) {
        if (webView == null) {
            return;
        }

        // The real height is sent only when the bar is open and the device is not shown as a
        // normal pad. For example, an open bar of 72 px on a phone gives statusHeight = 72; every
        // other case gives 0.
        int statusHeight = !GZLPadUtil.showAsNormalPad() && isOpen ? StatusBarUtil.getStatusBarHeight(webView.getContext()) : 0;
        String statusBarHeightStr = "javascript:window.gzlConstant.deviceInfo.statusHeight = " + statusHeight;
        // Sent through loadUrl as a javascript: URL rather than through evaluateJavascript, and
        // run on the caller's thread.
        webView.loadUrl(statusBarHeightStr);
    }

    //view层js资源加载完成，调用该方法
    @JavascriptInterface
    public void onViewLoaded() {
        GZLLog.i("launch step", "GZLJsBridgeWeb.onViewLoaded");
        isViewLoaded = true;
        if (miniApp == null || webView == null) {
            GZLLog.e(TAG, "----onViewJSLoaded.miniApp is null or WebView is null!!!----");
            return;
        }

        // runViewCacheMethod runs on the bridge thread before the main-thread post is made, so it
        // starts before onPageAttached and miniApp.onViewLoaded.
        miniApp.runViewCacheMethod(webView.getPageId());

        ThreadPoolManager.runOnMainThread(() -> {
            webView.onPageAttached();
            miniApp.onViewLoaded(webView.getPageId());
        });
    }

    @JavascriptInterface
    public void postEventToIde(String eventJson) {
        if (webView == null || webView.isDestroyed()) {
            GZLLog.e(TAG, "---postEventToIde--- webview obj is null or destroy...");
            return;
        }
        miniApp.postEventToIde(eventJson);
    }

    @JavascriptInterface
    @Override
    public void reportError(String errorType, String message, String stack) {
        GZLLog.e("reportError", errorType + "  message=" + message);

        // 采用默认值
        String miniAppId = miniApp != null ? miniApp.getMiniAppId() : null;
        String miniAppVersion = miniApp != null ? miniApp.getMiniAppVersion() : null;
        MiniAppFrameworkInfo miniAppFrameworkInfo = miniApp != null ? miniApp.getFrameworkInfo() : null;
        String jssdkVersion = miniAppFrameworkInfo != null ? miniAppFrameworkInfo.getJssdkVersion() : null;
        Map<String, Object> map = new HashMap<>();
        map.put("miniAppId", miniAppId);
        map.put("miniAppVersion", miniAppVersion);
        map.put("frameworkInfo", miniAppFrameworkInfo);
        map.put("jssdkVersion", jssdkVersion);
        map.put("errorType", errorType);
        map.put("message", message);
        map.put("stack", stack);
        // Only the app log manager needs miniApp. The GZLWrapper report below runs in every case,
        // possibly with null ids.
        if (miniApp != null) {
            miniApp.getLogManager().log(GZLLogErrorCode.WEBVIEW_FAIL, "view webview error", map);
        }

        // 底层上报
        GZLWrapper.INSTANCE.reportJSError(miniAppId, miniAppVersion, jssdkVersion, errorType, message, stack);
    }

    @Override
    public void serviceHandlerCallback(int callId, Object jsonObject) {
        if (webView == null || webView.isDestroyed()) {
            GZLLog.e(TAG, "---serviceHandlerCallback--- webview obj is null or destroy...");
            return;
        }

        final StringBuffer stringBuffer = new StringBuffer();
        // append(Object) uses String.valueOf, so a null payload becomes the literal null. For
        // example, callId 7 with {"ok":true} gives
        // javascript:__gzlSendMsgCallback__(7,{"ok":true});.
        stringBuffer.append("javascript:__gzlSendMsgCallback__(").append(callId).append(",").append(jsonObject).append(");");
        ThreadPoolManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(stringBuffer.toString(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setMiniApp(MiniApp miniApp) {
        this.miniApp = miniApp;
    }

    public void updateThemeJs() {
        GZLLog.i(TAG, "updateThemeJs");
        // Picks which theme script to inject, depending on whether the preload path succeeded.
        // Both scripts are sent through loadUrl as javascript: URLs.
        if (webView.isPreLoadSuccess) {
            webView.loadUrl("javascript:" + GZLJSCache.getThemeJs());
        } else {
            //不使用预加载，还是使用之前的js注入方式
            webView.loadUrl("javascript:" + GZLJSCache.getOldThemeJs());
        }
    }

    @Override
    public void viewHandler(int callId, String jsonObject) {
        if (webView == null || webView.isDestroyed()) {
            GZLLog.e(TAG, "---viewHandler--- webview obj is null or destroy...");
            return;
        }

        final StringBuilder builder = new StringBuilder();
        // gzlViewHandlerBack(callId) is evaluated as the second argument, so for callId 3 the page
        // runs window.gzlJSBridge.viewHandler(<json>, window.gzlViewHandlerBack(3)).
        builder.append("javascript:")
                .append("window.gzlJSBridge.viewHandler(")
                .append(jsonObject).append(", ")
                .append("window.gzlViewHandlerBack(").append(callId).append(")")
                .append(")");
        ThreadPoolManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(builder.toString(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void viewHandlerMethodCallback(int callId, String jsonObject) {
        if (webView == null || webView.isDestroyed()) {
            GZLLog.e(TAG, "---viewHandlerMethodCallback--- webview obj is null or destroy...");
            return;
        }

        // The callId and payload go to miniApp.viewHandlerCallback unchanged, on the bridge
        // thread.
        miniApp.viewHandlerCallback(callId, jsonObject);
    }

    //由viewWeb发起调用，回调通过serviceWeb的serviceHandlerCallback
    @Override
    @JavascriptInterface
    public void viewInvoke(String message, int callId) {
        if (webView == null || webView.isDestroyed()) {
            GZLLog.e(TAG, "---viewInvoke--- webview obj is null or destroy...");
            return;
        }

        miniApp.serviceHandler(webView.getPageId(), callId, message);
    }

    @JavascriptInterface
    @Override
    public void viewInvokeNative(String message, String params) {
        if (webView == null || webView.isDestroyed()) {
            GZLLog.e(TAG, "---setBackInterceptState--- webview obj is null or destroy...");
            return;
        }
        // Unknown message names fall through to default and are ignored.
        switch (message) {
            case "setBackInterceptState":
                JSONObject jsonObject = JSON.parseObject(params);
                // getBooleanValue yields false when status is missing, so params of {} turn
                // back-event handling off, while {"status":true} turns it on.
                boolean relStatus = jsonObject.getBooleanValue("status");
                //每次invoke更新后退事件接管状态，防止被原生内部改变默认状态后造成的不一致
                if (null != webView) {
                    webView.setBackEventHandler(relStatus);
                } else {
                    GZLLog.e(TAG, "---setBackInterceptState--- webview obj is null...");
                }
                break;
            case "VIEW_PRELOADED":
                webView.isViewPreLoadedSuccess();
                break;

            default:
                break;
        }
    }

    //由view层调用，向系统内核上报view层数据信息
    @JavascriptInterface
    @Override
    public void viewPerformanceData(String message) {
        JSONObject jsonObj = JSON.parseObject(message);
        // Only a pageReady entry triggers anything. For example, {"pageReady":850} calls
        // onPageDrawFinish(850) on the main thread; other keys are ignored.
        if (jsonObj != null && jsonObj.containsKey("pageReady")) {
            final Long reportTime = jsonObj.getLong("pageReady");
            ThreadPoolManager.runOnMainThread(() -> webView.onPageDrawFinish(reportTime));
        }
    }

}
