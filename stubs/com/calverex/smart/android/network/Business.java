// Stand-in for the device SDK's cloud API client (Business and its ResultListener): there is no device cloud here, so every request is answered on the main thread with a NO_CLOUD_SERVICE failure.
package com.calverex.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;

public class Business {

    public static final String NO_CLOUD_SERVICE = "NO_CLOUD_SERVICE";

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    public <T> void asyncRequest(ApiParams params, Class<T> clazz, ResultListener<T> listener) {
        fail(params, listener);
    }

    /** A request whose result is parsed by the listener's own type. */
    public <T> void asyncRequest(ApiParams params, ResultListener<T> listener) {
        fail(params, listener);
    }

    public <T> void asyncArrayList(ApiParams params, Class<T> clazz, ResultListener<ArrayList<T>> listener) {
        fail(params, listener);
    }

    public <T> void asyncRequest(ThingApiParams params, Class<T> clazz, ResultListener<T> listener) {
        fail(params instanceof ApiParams ? (ApiParams) params : null, listener);
    }

    public <T> void asyncRequest(ThingApiParams params, ResultListener<T> listener) {
        fail(params instanceof ApiParams ? (ApiParams) params : null, listener);
    }

    public <T> void asyncArrayList(ThingApiParams params, Class<T> clazz, ResultListener<ArrayList<T>> listener) {
        fail(params instanceof ApiParams ? (ApiParams) params : null, listener);
    }

    /** Requests still waiting are no longer answered. */
    public void onDestroy() {
        destroyed = true;
    }

    private <T> void fail(ApiParams params, ResultListener<T> listener) {
        if (listener == null) return;
        final String api = params == null ? null : params.getApiName();
        MAIN.post(() -> {
            if (destroyed) return;
            BusinessResponse response = new BusinessResponse();
            response.setSuccess(false);
            response.setErrorCode(NO_CLOUD_SERVICE);
            response.setErrorMsg("no device cloud");
            response.setApiName(api);
            listener.onFailure(response, null, api);
        });
    }
}
