/*
 * Exposes page show and hide events to JavaScript under "plugin.lifecycle". It registers itself
 * for host lifecycle events on construction and unregisters on destroy. onShow and onHide store
 * the latest handler on the UI thread and answer at once if the page is already in that state.
 * Later, onHostResume and onHostStop push progress data through the stored handlers. The "initial"
 * flag comes from the lifecycle status component and is switched off after it is first read true.
 */
package com.calverex.smart.jsbridge.jscomponent.plugin;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.jsbridge.R;
import com.calverex.smart.jsbridge.base.LifecycleEventListener;
import com.calverex.smart.jsbridge.base.component.JSComponent;
import com.calverex.smart.jsbridge.data.ErrorResponseData;
import com.calverex.smart.jsbridge.data.ResponseData;
import com.calverex.smart.jsbridge.dsbridge.CompletionHandler;
import com.calverex.smart.jsbridge.jscomponent.util.InvalidUtil;
import com.calverex.smart.jsbridge.jscomponent.util.SuccessUtil;
import com.calverex.smart.jsbridge.runtime.HybridContext;
import com.calverex.smart.jsbridge.runtime.PageStatus;
import com.calverex.smart.jsbridge.runtime.manager.NativeComponentManager;

import java.util.HashMap;
import java.util.Map;

public class LifecycleJSComponent extends JSComponent implements LifecycleEventListener {
    public LifecycleJSComponent(HybridContext hybridContext) {
        super(hybridContext);
        mContext.addLifecycleEventListener(this);
    }

    /**
     * Only the most recent handler of each kind is kept; a new onShow or onHide call replaces the
     * earlier one.
     */
    private CompletionHandler mOnShowHandler;
    private CompletionHandler mOnHideHandler;
    @JavascriptInterface
    public void onShow(Object params, CompletionHandler handler) {
        if (mContext != null) {
            // @JavascriptInterface methods run on a WebView background thread, so the page status
            // check and the handler store are moved to the UI thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The immediate reply calls isFirstInitial, which consumes the first-show
                    // flag. A later resume then reports initial as false.
                    if (mContext.getPageStatus() == PageStatus.ON_SHOW) {
                        ResponseData data = new ResponseData();
                        Map map = new HashMap();
                        map.put("initial", isFirstInitial());
                        SuccessUtil.success(data, map, handler, false);
                    }
                    mOnShowHandler = handler;
                }
            });
        } else {
            // Without a context the caller gets a container-invalid error and no handler is
            // stored.
            InvalidUtil.invalidate(new ErrorResponseData(), ErrorResponseData.RESPONSE_WEB_CONTAINER_INVALID, handler, true);
        }
    }

    @JavascriptInterface
    public void onHide(Object params, CompletionHandler handler) {
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mContext.getPageStatus() == PageStatus.ON_HIDE) {
                        SuccessUtil.success(new ResponseData(), null, handler, false);
                    }
                    mOnHideHandler = handler;
                }
            });
        } else {
            InvalidUtil.invalidate(new ErrorResponseData(), ErrorResponseData.RESPONSE_WEB_CONTAINER_INVALID, handler, true);
        }
    }

    @Override
    public String getName() {
        return "plugin.lifecycle";
    }

    /**
     * Reads the first-show flag from the lifecycle status component and turns it off when it was
     * set. Consecutive calls therefore give true, then false.
     */
    private boolean isFirstInitial() {
        NativeComponentManager manager = mContext.getComponentManager();
        boolean firstShow = (boolean) manager.getComponent(R.id.lifecycle_status_component)
                .doAction(mContext, R.id.lifecycle_status_is_first_show_action, null);
        if (firstShow) {
            manager.getComponent(R.id.lifecycle_status_component)
                    .doAction(mContext, R.id.lifecycle_status_first_show_off_action, null);
        }

        return firstShow;
    }

    /**
     * Each resume sends a successful response with the "initial" flag through the stored show
     * handler as progress data, so the handler stays usable for later events.
     */
    @Override
    public void onHostResume() {
        if (mOnShowHandler != null) {
            ResponseData data = new ResponseData();
            data.setSuccess(true);
            Map map = new HashMap();
            map.put("initial", isFirstInitial());
            data.setData(map);
            mOnShowHandler.setProgressData(JSON.toJSON(data));
        }
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Only unregisters the listener; the stored handlers are not cleared.
        mContext.removeLifecycleEventListener(this);
    }

    @Override
    public void onHostStop() {
        // Hide events carry no payload; null is sent as progress data.
        if (mOnHideHandler != null) {
            mOnHideHandler.setProgressData(null);
        }
    }
}
