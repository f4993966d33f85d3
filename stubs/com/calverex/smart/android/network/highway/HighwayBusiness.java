// Stand-in for the device SDK's highway gateway client (HighwayBusiness and its ResultListener): there is no device cloud here, so every request is answered on the main thread with a NO_CLOUD_SERVICE failure.
package com.calverex.smart.android.network.highway;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;

public class HighwayBusiness {

    public interface ResultListener {
        void onFailure(BusinessResponse bizResponse, Object bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, Object bizResult, String apiName);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    public <T> void asyncRequest(ApiParams params, Class<T> clazz, ResultListener listener) {
        if (listener == null) return;
        final String api = params == null ? null : params.getApiName();
        MAIN.post(() -> {
            if (destroyed) return;
            BusinessResponse response = new BusinessResponse();
            response.setSuccess(false);
            response.setErrorCode(Business.NO_CLOUD_SERVICE);
            response.setErrorMsg("no device cloud");
            response.setApiName(api);
            listener.onFailure(response, null, api);
        });
    }

    /** Requests still waiting are no longer answered. */
    public void onDestroy() {
        destroyed = true;
    }
}
