/*
 * Fetches a product version's panel texts through an asynchronous cloud request and stores the
 * returned JSON in a private preferences file under the key pid_version, with a "_time" entry
 * holding the text time stamp the fetch was made for. I18NLoadManager reads the same file through
 * prefs() and key() to decide whether update must run again, so the key format and the "_time"
 * suffix must stay in step between the two classes.
 */
package com.calverex.smart.panel.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;

/**
 * Fetches a product panel's texts from the cloud and keeps them, with their time stamp, on the
 * device. The API name is a placeholder, as the tree names none.
 */
public class I18nUpdateModel {
    /**
     * The preferences file shared with I18NLoadManager's check; with another name every kept text
     * would look missing, so each panel would fetch again.
     */
    static final String PREFS = "panel_i18n";
    private static final String API_PANEL_I18N = "m.panel.i18n.get";

    public interface I18nUpdateListener {
        void onSuccess();

        void onFailure(String errorCode, String errorMsg);
    }

    private final Business mBusiness = new Business();

    static SharedPreferences prefs() {
        return MicroContext.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static String key(String pid, String pidVer) {
        return pid + "_" + pidVer;
    }

    public void update(String pid, String pidVer, long i18nTime, I18nUpdateListener listener) {
        ApiParams params = new ApiParams(API_PANEL_I18N, "1.0");
        params.setSessionRequire(true);
        params.putPostData("productId", pid);
        params.putPostData("productVer", pidVer);
        mBusiness.asyncRequest(params, JSONObject.class, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                listener.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                // Texts and time stamp go into one edit, so the check never finds new texts beside
                // an old time; a null result is kept as "{}" so the key still exists. The listener
                // is told only after apply() has queued the write.
                prefs().edit()
                        .putString(key(pid, pidVer), bizResult == null ? "{}" : bizResult.toJSONString())
                        .putLong(key(pid, pidVer) + "_time", i18nTime)
                        .apply();
                listener.onSuccess();
            }
        });
    }

    /**
     * Releases the Business behind the requests; I18NLoadManager calls this from its destroy.
     */
    public void onDestroy() {
        mBusiness.onDestroy();
    }
}
