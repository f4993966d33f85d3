/*
 * Receives one response of the upgradeable-device query and decides whether to report it or query
 * again.
 */
package com.calverex.smart.ota.biz.request;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.device.ota.bean.UpgradeDevListBean;
import com.calverex.smart.sdk.api.IThingDataCallback;

class DevListOtaResultListener implements Business.ResultListener<UpgradeDevListBean> {
    final DevListOtaRequest outer;
    final IThingDataCallback callback;
    final long currentTime;

    public DevListOtaResultListener(DevListOtaRequest outer, IThingDataCallback callback, long currentTime) {
        this.outer = outer;
        this.callback = callback;
        this.currentTime = currentTime;
    }

    @Override
    public void onFailure(BusinessResponse businessResponse, UpgradeDevListBean upgradeDevListBean, String apiName) {
        L.i(DevListOtaRequest.TAG, "Request failed, error code: " + businessResponse.getErrorCode() + ", error message: " + businessResponse.getErrorMsg());
        // Removes a retry still queued on the handler, if any, and nulls the field before the
        // error reaches the callback; a null callback gets only the log line.
        outer.cancelRetry();
        if (callback != null) {
            callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
        }
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, UpgradeDevListBean upgradeDevListBean, String apiName) {
        // Status true means the list is final and goes to the callback. False schedules another
        // request with the same callback 1000 ms later on the main looper, and each new request
        // makes a new listener with its own start time. The chain ends on a ready response, a
        // failure, or onDestroy clearing the handler.
        if (upgradeDevListBean.isStatus()) {
            L.i(DevListOtaRequest.TAG, "has fetched the final data, time cost: " + (System.currentTimeMillis() - currentTime) + " ms.");
            if (callback != null) {
                callback.onSuccess(upgradeDevListBean);
            }
        } else {
            L.i(DevListOtaRequest.TAG, "Data not ready yet, retrying...");
            // Storing it on the request lets cancelRetry remove this runnable before it fires.
            outer.mRetryRunnable = () -> {
                outer.request(callback);
            };
            outer.mHandler.postDelayed(outer.mRetryRunnable, 1000L);
        }
    }
}
