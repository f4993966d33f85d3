/*
 * Adapts an IResultCallback to the plugin channel: onSuccess reports success on the success
 * callback, and onError reports an error on the fail callback. Either callback may be null, and
 * the matching event is then dropped without a report.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.api;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.sdk.api.IResultCallback;

public class CommTTTResultCallback implements IResultCallback {
    private ITUNIChannelCallback<ThingPluginResult> success = null;
    private ITUNIChannelCallback<ThingPluginResult> fail = null;

    public CommTTTResultCallback(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        this.success = success;
        this.fail = fail;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        if (fail != null) {
            // Every error is tagged METHOD_UNKNOWN; the caller's own code and message are passed
            // along with it.
            TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
        }
    }

    @Override
    public void onSuccess() {
        if (success != null) {
            TUNIResultUtil.success(success);
        }
    }
}
