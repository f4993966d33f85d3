// Stand-in for the device SDK's gateway (REST) client: there is no device cloud here, so every request is answered on the main thread with a NO_CLOUD_SERVICE failure.
package com.calverex.smart.android.network.fusion;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;

public class FusionBusiness {

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    public <T> void asyncRequest(FusionApiParams params, Class<T> clazz, ResultListener<T> listener) {
        if (listener == null) return;
        final String api = params == null ? null : params.getApi();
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
