/*
 * Exposes a JavaScript-callable popup service, registered as "plugin.popup", that shows a separate
 * web page inside a dialog. A page calls create first, which checks the URL, builds and starts
 * loading a ThingWebview on the UI thread, and returns a generated popupId. show then wraps that
 * view in a WebViewDialogFragment sized from the screen, close dismisses the dialog, and destroy
 * releases the view. Calls share the id counter, the map from popupId to web view and a
 * SimpleDataBus that carries data from the popup page to show's completion handler. The component
 * registers for host lifecycle events so onHostDestroy can destroy the web views left in the map.
 */
package com.calverex.smart.jsbridge.jscomponent.plugin;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.jsbridge.base.Callback;
import com.calverex.smart.jsbridge.base.LifecycleEventListener;
import com.calverex.smart.jsbridge.base.component.JSComponent;
import com.calverex.smart.jsbridge.data.CreateData;
import com.calverex.smart.jsbridge.data.ErrorResponseData;
import com.calverex.smart.jsbridge.data.ResponseData;
import com.calverex.smart.jsbridge.data.ShowData;
import com.calverex.smart.jsbridge.dsbridge.CompletionHandler;
import com.calverex.smart.jsbridge.jscomponent.databus.SimpleDataBus;
import com.calverex.smart.jsbridge.runtime.HybridContext;
import com.calverex.smart.jsbridge.uikit.nestedwebview.NestedContextWrap;
import com.calverex.smart.jsbridge.uikit.nestedwebview.NestedWebViewClient;
import com.calverex.smart.jsbridge.uikit.nestedwebview.WebViewDialogFragment;
import com.calverex.smart.jsbridge.utils.RequestHeaderUtil;
import com.calverex.smart.jsbridge.utils.ThingWebUtils;
import com.calverex.smart.jsbridge.utils.WebContainerHelper;
import com.calverex.smart.jsbridge.view.ThingWebview;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description 基于webview实现的弹窗
 */
public class PopupJSComponent extends JSComponent implements LifecycleEventListener {

    /**
     * The prefix is joined with the counter to form each popupId, so the third create returns
     * "popId3"; show and close use that id as the fragment tag when they look up an existing
     * dialog.
     */
    public static final String POP_ID_PREFIX = "popId";

    /**
     * The counter is incremented before use, so the first id is popId1; it is atomic because
     * JavascriptInterface methods are called off the UI thread.
     */
    private AtomicInteger mIndex = new AtomicInteger();

    /**
     * Entries are added by create and removed by destroy, and every access happens inside
     * runnables posted to the UI thread, except the size check and iteration in onHostDestroy.
     */
    private HashMap<String, ThingWebview> mPopWebViewMap = new HashMap<>();

    /**
     * The bus is passed to each popup's web view client through NestedContextWrap; show registers
     * a callback under the popupId and dismissal removes it.
     */
    private SimpleDataBus mSimpleDataBus = new SimpleDataBus();

    /**
     * Registering here is what lets onHostDestroy run when the host goes away.
     */
    public PopupJSComponent(HybridContext context) {
        super(context);
        context.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "plugin.popup";
    }

    /**
     * 创建一个弹窗
     */
    @JavascriptInterface
    public ResponseData create(Object object) {
        // The success response is built up front but is only returned, with the id, after every
        // check passes; each failure returns a separate ErrorResponseData.
        ResponseData responseData = new ResponseData();
        responseData.setSuccess(true);
        // The error code tells a missing container (WEB_CONTAINER_INVALID) apart from a missing
        // argument (ARGS_INVALID).
        if (null == object || null == mContext) {
            ErrorResponseData errorResponseData = new ErrorResponseData();
            errorResponseData.setErrorCode(null != mContext ? ErrorResponseData.RESPONSE_ARGS_INVALID : ErrorResponseData.RESPONSE_WEB_CONTAINER_INVALID);
            return errorResponseData;
        }
        // The url is required; data.data is passed unchanged to the popup page through
        // NestedContextWrap.
        final CreateData data = JSON.parseObject(object.toString(), CreateData.class);
        if (null == data || TextUtils.isEmpty(data.url)) {
            L.e("PopupJSComponent", "create: url is null or empty");
            ErrorResponseData errorResponseData = new ErrorResponseData();
            errorResponseData.setErrorCode(ErrorResponseData.RESPONSE_ARGS_INVALID);
            errorResponseData.setErrorMsg("url is null or empty");
            return errorResponseData;
        }
        
        // 首先进行安全性检查
        if (WebContainerHelper.isUrlOutsideClosed()) {

            // The second element of the returned pair is read as an Integer type code; only the
            // values 1 and 2 reject the url, and any other value lets it through.
            int intValue = (Integer) ThingWebUtils.isSafeUrlWithType(data.url).second;
            // 安全检查未通过时直接返回错误
            if (intValue == 1 || intValue == 2) {
                L.e("PopupJSComponent", "create: url blocked by safety check, type=" + intValue + ", url=" + data.url);
                ErrorResponseData errorResponseData = new ErrorResponseData();
                errorResponseData.setErrorCode(ErrorResponseData.RESPONSE_ARGS_INVALID);
                errorResponseData.setErrorMsg("url blocked by safety check, type=" + intValue);
                return errorResponseData;
            }
        }
        
        // The id is made on the calling thread so it can be returned synchronously, while the web
        // view itself is only built later on the UI thread.
        mIndex.incrementAndGet();
        final String finalIndexId = POP_ID_PREFIX + mIndex;
        // The web view exists in the map only after this runnable runs, so it may not be there yet
        // when the caller receives the id.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThingWebview thingWebview = new ThingWebview(mContext);
                // The client gets the popupId, the initial data, the current activity and the bus,
                // which links messages from this page to the callback that show registers under
                // the same id.
                thingWebview.setWebViewClient(new NestedWebViewClient(new NestedContextWrap(finalIndexId, data.data, mContext.getCurrentActivity(), mSimpleDataBus)));
                // Returning false from onConsoleMessage leaves console messages to the WebView's
                // default handling.
                thingWebview.setWebChromeClient(new WebChromeClient(){
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        return false;
                    }
                });
                thingWebview.loadUrl(data.url, RequestHeaderUtil.generateHeader());
                mPopWebViewMap.put(finalIndexId, thingWebview);
            }
        });

        // The caller receives a map such as {"popupId": "popId1"}.
        HashMap<String, String> map = new HashMap<>();
        map.put("popupId", finalIndexId);
        responseData.setData(map);

        return responseData;
    }

    /**
     * 显示一个弹窗
     */
    @JavascriptInterface
    public void show(Object object, final CompletionHandler handler) {
        // show returns nothing, and results go only through the handler, so invalid input ends
        // silently without calling it.
        if (null == object) {
            return;
        }
        final ShowData showData = JSON.parseObject(object.toString(), ShowData.class);
        if (null == mContext || null == mContext.getCurrentActivity() || null == showData || TextUtils.isEmpty(showData.popupId)) {
            return;
        }

        // Only the first argument of each bus message is forwarded, as progress data, to the
        // JavaScript caller.
        mSimpleDataBus.registerCallback(showData.popupId, new Callback() {
            @Override
            public void invoke(Object... args) {
                if (args != null && args.length > 0) {
                    handler.setProgressData(args[0]);
                }
            }
        });

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPopWebViewMap.containsKey(showData.popupId)) {
                    FragmentManager fragmentManager = mContext.getCurrentActivity().getFragmentManager();
                    // Any dialog already shown under this id is dismissed first, so a repeated
                    // show replaces the popup instead of stacking a second one.
                    DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(showData.popupId);
                    if (null != dialogFragment) {
                        dialogFragment.dismiss();
                    }
                    
                    WebViewDialogFragment fragment = new WebViewDialogFragment();
                    
                    int width, height;
                    // Width and height are fractions of the screen, and 0 means the full size; for
                    // example 0.8 on a 1080 px wide screen gives 864, and the int cast truncates
                    // any remainder.
                    if (showData.width == 0) {
                        width = mContext.getResources().getDisplayMetrics().widthPixels;
                    } else {
                        width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * showData.width);
                    }
                    
                    if (showData.height == 0) {
                        height = mContext.getResources().getDisplayMetrics().heightPixels;
                    } else {
                        height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * showData.height);
                    }

                    // The builder reuses the web view stored by create, so each show of the same
                    // id shows the same page instance and keeps its state.
                    WebViewDialogFragment.Builder mPopupParams = new WebViewDialogFragment.Builder()
                            .setGravity(showData.position)
                            .setHeight(height)
                            .setWidth(width)
                            .setMask(showData.mask)
                            .setMaskClosable(showData.maskClosable)
                            .setTransparent(showData.transparent)
                            .setPopupId(showData.popupId)
                            .setWebView(mPopWebViewMap.get(showData.popupId));
                    fragment.showPopup(fragmentManager, mPopupParams);

                    // On dismissal the callback is removed, so later bus messages for this id
                    // reach no handler, while the web view stays in the map until destroy.
                    fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mSimpleDataBus.removeCallBack(showData.popupId);
                        }
                    });
                }
            }
        });

    }

    /**
     * 销毁一个弹窗实例
    */
    @JavascriptInterface
    public ResponseData destroy(Object object) {
        ResponseData responseData = new ResponseData();
        responseData.setSuccess(true);
        // Only a null argument is checked here; if the container is also null, the code becomes
        // WEB_CONTAINER_INVALID.
        if (null == object) {
            int errorCode = ErrorResponseData.RESPONSE_ARGS_INVALID;
            if (null == mContext) {
                errorCode = ErrorResponseData.RESPONSE_WEB_CONTAINER_INVALID;
            }
            ErrorResponseData errorResponseData = new ErrorResponseData();
            errorResponseData.setErrorCode(errorCode);
            return errorResponseData;
        }
        JSONObject jsonObject = JSON.parseObject(object.toString());
        // A missing or empty popupId still returns success without doing anything.
        final String popId = jsonObject.getString("popupId");
        if (!TextUtils.isEmpty(popId)) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Once the entry is removed, a later show with this id finds no key and does
                    // nothing.
                    WebView webview = mPopWebViewMap.remove(popId);
                    // 重复销毁时实例可能已被移除
                    if (null != webview) {
                        webview.destroy();
                    }
                }
            });
        }

        return responseData;
    }

    /**
     * 关闭一个弹窗
    */
    @JavascriptInterface
    public ResponseData close(Object object) {
        ResponseData responseData = new ResponseData();
        responseData.setSuccess(true);
        // The activity is required because the dialog is found through its FragmentManager.
        if (null == mContext || null == mContext.getCurrentActivity() || null == object) {
            ErrorResponseData errorResponseData = new ErrorResponseData();
            errorResponseData.setErrorCode(null != mContext ? ErrorResponseData.RESPONSE_ARGS_INVALID : ErrorResponseData.RESPONSE_WEB_CONTAINER_INVALID);
            return errorResponseData;
        }
        JSONObject jsonObject = JSON.parseObject(object.toString());
        final String popId = jsonObject.getString("popupId");

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty id makes the runnable do nothing, although success has already been
                // returned.
                if (!TextUtils.isEmpty(popId)) {
                    Activity activity = mContext.getCurrentActivity();
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(popId);
                    if (null != dialogFragment) {
                        // Dismissing runs the listener set in show, which removes the bus
                        // callback; the web view is kept, so show can display the popup again.
                        dialogFragment.dismiss();
                    }
                }
            }
        });
        return responseData;
    }

    /**
     * The resume, pause and stop events need no handling here; only host destruction releases the
     * popups.
     */
    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostStop() {

    }

    /**
     * Every web view still in the map is destroyed, including views that were created but never
     * shown.
     */
    @Override
    public void onHostDestroy() {
        // 宿主销毁时，销毁所有的webview实例
        if (mPopWebViewMap.size() > 0) {
            Iterator<Map.Entry<String, ThingWebview>> iterator = mPopWebViewMap.entrySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().destroy();
            }
        }
    }


}
