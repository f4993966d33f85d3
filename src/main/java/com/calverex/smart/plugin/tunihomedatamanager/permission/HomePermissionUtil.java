/*
 * Sends one cloud request for a home's member permissions and only logs the answer or the error;
 * nothing is returned, stored or passed on, so callers learn the outcome only from the log under
 * this tag.
 */
package com.calverex.smart.plugin.tunihomedatamanager.permission;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the cloud for the signed-in member's permissions in a home, once the home's detail is in.
 */
public final class HomePermissionUtil {
    private static final String TAG = "TUNIHomeDataManager";
    private static final String API_HOME_PERMISSION = "m.life.home.permission.get";

    private HomePermissionUtil() {
    }

    public static void requestHomePermission(Activity activity, long homeId) {
        // A missing or finishing activity, or a home id of 0 or below, sends nothing and logs
        // nothing.
        if (activity == null || activity.isFinishing() || homeId <= 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gid", homeId);
        // Asks for version 1.0 of the API and parses the answer as a plain JSONObject; the call
        // returns before the answer arrives.
        ThingHomeSdk.getRequestInstance().requestWithApiName(API_HOME_PERMISSION, "1.0", params, JSONObject.class,
                new IThingDataCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // homeId is captured from the argument, so each log line names the home it
                        // was asked for.
                        L.i(TAG, "requestHomePermission homeId=" + homeId + " result=" + result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.w(TAG, "requestHomePermission homeId=" + homeId + " error=" + errorCode + " " + errorMessage);
                    }
                });
    }
}
