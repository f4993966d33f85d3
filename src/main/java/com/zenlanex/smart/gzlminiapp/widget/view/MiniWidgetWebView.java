/*
 * Hosts a mini widget inside a WebView and connects it to its native side. Construction runs init,
 * which takes the app id from the first deploy, exposes a MiniWidgetJsBridge to page scripts as
 * widgetView, installs the WebView client and subscribes this view to the render bus, so each
 * rendered deploy gets its event callbacks registered through onChanged. In IDE debug it also
 * exposes a DomChangeObject as nativeJSBridge and relays DOM-change events between the IDE bus and
 * the page in both directions. Activity results, permission results and page events are forwarded
 * to the bridge, and destroy() tears down deploy callbacks and the bus observer.
 */
package com.zenlanex.smart.gzlminiapp.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.env.DeviceInfo;
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv;
import com.zenlanex.smart.gzlminiapp.core.event.EventDefineOfGZLIDEDebugEvent;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugDomChangeEvent;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugDomChangeModel;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugNativeDomChangeEvent;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugNativeDomChangeModel;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugSetPageEvent;
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugSetPageModel;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.track.GZLWidgetTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.ListUtils;
import com.zenlanex.smart.gzlminiapp.webview.cache.GZLJSCache;
import com.zenlanex.smart.gzlminiapp.webview.web.GZLBaseWebView;
import com.zenlanex.smart.gzlminiapp.widget.api.IMiniWidgetJsBridge;
import com.zenlanex.smart.gzlminiapp.widget.api.IWidgetActivityEventLifeCycle;
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetLifecycleCallback;
import com.zenlanex.smart.gzlminiapp.widget.event.EventDefineOfGZLInnerLifeEvent;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;
import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;

import java.util.List;

/**
 * 小程序小组件的 WebView 实现
 */
@SuppressLint("ViewConstructor")
public class MiniWidgetWebView extends GZLBaseWebView implements IMiniWidgetJsBridge , Observer<GodzillaMiniWidgetDeploy>, IWidgetActivityEventLifeCycle {
    /**
     * Keeps preloadDOMJS from injecting the IDE DOM script again; it is set only after the script
     * call returned without throwing.
     */
    private boolean isLoadedDomJS = false;
    private GodzillaMiniWidget miniWidget;
    /**
     * Created in init and used by every forwarding method; the result callbacks check it for null
     * before forwarding.
     */
    private MiniWidgetJsBridge widgetBridge;

    public MiniWidgetWebView(Context context, GodzillaMiniWidget miniWidget) {
        super(context);
        init(miniWidget);
    }

    /**
     * 初始化 WebView
     * @param miniWidget 小组件
     */
    private void init(GodzillaMiniWidget miniWidget) {
        this.miniWidget = miniWidget;

        // Only the first deploy supplies the app id, and it stays empty when the widget has no
        // deploys; preloadDOMJS repeats the same lookup.
        String appId = "";
        List<GodzillaMiniWidgetDeploy> widgetDeploys = miniWidget.getAllWidgetDeploys();
        if (ListUtils.isNotEmpty(widgetDeploys)) {
            GodzillaMiniWidgetDeploy deploy = widgetDeploys.get(0);
            appId = deploy.getMiniAppId();
        }

        widgetBridge = new MiniWidgetJsBridge(miniWidget, this);
        // Page scripts reach the bridge through the global name widgetView.
        addJavascriptInterface(widgetBridge, "widgetView");

        // set WebViewClient
        setWebViewClient(new MiniWidgetWebViewClient(miniWidget, appId));

        // register lifecycle callback
        registerEventCallback();


        if (GZLDebugUtil.INSTANCE.isIDEDebug(appId)) {
            final DomChangeObject jsWebBridge = new DomChangeObject();
            addJavascriptInterface(jsWebBridge, "nativeJSBridge");
            // The bus subscriptions need a LifecycleOwner, so when the context is not one the
            // IDE-to-page DOM relay is skipped, while the nativeJSBridge interface and the chrome
            // client are still installed.
            if (getContext() instanceof LifecycleOwner) {
                ThingLiveBus.of(IDEDebugDomChangeEvent.class).onEvent().observe((LifecycleOwner) getContext(), new Observer<IDEDebugDomChangeModel>() {
                    @Override
                    public void onChanged(IDEDebugDomChangeModel domChangeModel) {
                        jsWebBridge.onIDEDomChange(domChangeModel.getContent());
                    }
                });
                ThingLiveBus.of(EventDefineOfGZLIDEDebugEvent.class).domChange().observe((LifecycleOwner) getContext(), new Observer<String>() {
                    @Override
                    public void onChanged(String content) {
                        jsWebBridge.onIDEDomChange2(content);
                    }
                });
            }
            setWebChromeClient(new MiniWidgetChromeClient());
        }

        // set intercept touch

        List<GodzillaMiniWidgetDeploy> allWidgetDeploys = miniWidget.getAllWidgetDeploys();
        // isInterceptTouch is inherited state; it becomes true as soon as any non-null deploy asks
        // for touch interception and is left as it was otherwise.
        if(allWidgetDeploys != null && allWidgetDeploys.size() > 0){
            for(GodzillaMiniWidgetDeploy deploy: allWidgetDeploys){
                if(deploy != null && deploy.isInterceptTouch()){
                    isInterceptTouch = true;
                    break;
                }
            }
        }
    }

    private void registerEventCallback(){
        // observeForever is bound to no lifecycle, so the matching removeObserver in destroy() is
        // what ends these callbacks.
        ThingLiveBus.of(EventDefineOfGZLInnerLifeEvent.class).render().observeForever(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each deploy first gets its lifecycle onDestroy callback, when one is set, and then has
        // the bridge's event callbacks unregistered, undoing the registration made in onChanged.
        List<GodzillaMiniWidgetDeploy> widgetDeploys = miniWidget.getAllWidgetDeploys();
        for (GodzillaMiniWidgetDeploy deploy : widgetDeploys) {
            if (deploy != null) {
                IGodzillaMiniWidgetLifecycleCallback callback = deploy.getLifecycleCallback();
                if(callback != null)
                callback.onDestroy();
            }
            widgetBridge.unregisterAllWidgetEventCallback(deploy);
        }
        // remove EventBus observer
        ThingLiveBus.of(EventDefineOfGZLInnerLifeEvent.class).render().removeObserver(this);
    }


    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are dropped rather than forwarded when there is no bridge.
        if (null == widgetBridge) {
            return;
        }
        widgetBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (null == widgetBridge) {
            return;
        }
        widgetBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down position is the origin for the move distances computed below.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            startX = event.getX();
            startY = event.getY();
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            diffX = Math.abs(event.getX() - startX);
            diffY = Math.abs(event.getY() - startY);
            if(this.diffX > this.diffY )
            {
                this.requestDisallowInterceptTouchEvent(false);
            }
            else
            {
                this.requestDisallowInterceptTouchEvent(false);
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            this.requestDisallowInterceptTouchEvent(false);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Touch origin and absolute distance from it, updated by onTouchEvent.
     */
    private float startX,startY,diffX,diffY;


    public void preloadDOMJS(){
        String appId = "";
        List<GodzillaMiniWidgetDeploy> widgetDeploys = miniWidget.getAllWidgetDeploys();
        if (ListUtils.isNotEmpty(widgetDeploys)) {
            GodzillaMiniWidgetDeploy deploy = widgetDeploys.get(0);
            appId = deploy.getMiniAppId();
        }
        // Only debug sessions load the DOM script, and only while the flag is still false.
        if (GZLDebugUtil.INSTANCE.isIDEDebug(appId) && !isLoadedDomJS) {
            // The script runs 500 ms later on the main thread, where WebView calls must be made;
            // if evaluation throws, the flag stays false so a later call tries again.
            ThreadPoolManager.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    String script = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), "miniapp_ide_dom.js");
                    try {
                        evaluateJavascript(script, null);
                        // The set-page event is sent right after the script is handed to the
                        // WebView.
                        ThingLiveBus.of(IDEDebugSetPageEvent.class).onEvent().send(new IDEDebugSetPageModel());
                        isLoadedDomJS = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    /**
     * offset must hold at least two values, passed as offset[0] and offset[1] into the constant
     * script; nothing is evaluated when the asset reads as empty.
     */
    public void reloadConstant(int[] offset) {
        final Context context = miniWidget.getContext();
        GZLConstantEnv.getInstance().initEnv(context);
        String constants  = GZLFileUtils.readStringByAssetsln(context, "mini_widget/gzlWidgetConstant.js");
        if (!TextUtils.isEmpty(constants)) {
            int widgetDisplayMode = miniWidget.getWidgetDisplayMode();
            DeviceInfo deviceInfo;
            // display modes 2 and 3 need their own device info variants
            switch(widgetDisplayMode){
                case 2:
                    deviceInfo = new DeviceInfo(context, true);
                    break;
                case 3:
                    deviceInfo = new DeviceInfo(context, false, true);
                    break;
                default:
                    deviceInfo = new DeviceInfo(context);
                    break;
            }
            // The asset text gets device info, both offsets and the widget id filled in before it
            // is evaluated in the page; for example display mode 3 uses DeviceInfo(context, false,
            // true), and any mode other than 2 or 3 uses the one-argument constructor.
            constants = GZLJSCache.replaceJsEnvInfo(constants, deviceInfo, true, offset[0], offset[1], "", true, GZLWidgetTrackUtils.getWidgetId(miniWidget.getWidgetAppIds()));
            evaluateJavascript(constants,null);
        }
    }

    @Override
    public void onChanged(GodzillaMiniWidgetDeploy deploy) {
        // Runs for each render event on the bus; the bridge is passed both as the registrar and as
        // the callback target for that deploy's events.
        widgetBridge.registerAllWidgetEventCallback(deploy, widgetBridge);
    }

    @Override
    public void sendEventToWebView(String webViewId, String event, String eventType, String paramsV, String paramsSet) {
        // Both send methods only delegate, so the page messaging logic lives in the bridge.
        widgetBridge.sendEventToWebView(webViewId, event, eventType, paramsV, paramsSet);
    }

    @Override
    public void sendToWebView(String eventName, String message, @Nullable JSONObject targetScopeJSON) {
        widgetBridge.sendToWebView(eventName, message, targetScopeJSON);
    }


    public class DomChangeObject {

        public void onIDEDomChange(String content) {
            GZLLog.i("DomChangeObject", "onIDEDomChange");
            // content is placed into the call unescaped, so it must already be a JS expression;
            // for example content {"id":1} builds javascript:onIDEDomChange({"id":1}); .
            final StringBuffer buffer = new StringBuffer();
            buffer.append("javascript:");
            buffer.append("onIDEDomChange(").append(content).append(")");
            buffer.append(";");
            // Evaluation is posted to the main thread, which WebView calls require, and any
            // exception is only printed.
            ThreadPoolManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        evaluateJavascript(buffer.toString(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public void onIDEDomChange2(String content) {
            GZLLog.i("DomChangeObject", "onIDEDomChange2");
            final StringBuffer buffer = new StringBuffer();
            buffer.append("javascript:");
            // Same as onIDEDomChange but calls the page function onIDEDomChange2, fed by the
            // domChange event of the IDE debug bus.
            buffer.append("onIDEDomChange2(").append(content).append(")");
            buffer.append(";");
            ThreadPoolManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        evaluateJavascript(buffer.toString(),null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onNativeDomChange(String content) {
            GZLLog.i("DomChangeObject", "onNativeDomChange");
            IDEDebugNativeDomChangeModel model = new IDEDebugNativeDomChangeModel(content);
            ThingLiveBus.of(IDEDebugNativeDomChangeEvent.class).onEvent().send(model);
        }

        @JavascriptInterface
        public void postEventToIde(String content) {
            // Unlike onNativeDomChange, the send to the IDE bus is moved onto the UI thread first.
            ThreadEnv.ui().execute(()-> ThingLiveBus.of(EventDefineOfGZLIDEDebugEvent.class).postEventToIde().send(content));
        }
    }

}
