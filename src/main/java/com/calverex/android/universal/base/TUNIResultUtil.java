/*
 * Builds ThingPluginResult replies for plugin calls. The syncSuccess and syncError variants return
 * the result directly, and the success and error variants deliver it through a channel callback.
 * The callback forms build the same object and hand it over in one of two ways: an
 * ITUNIWrapChannelCallback receives the object itself, and any other callback receives its
 * fastjson JSON string. Success sets code 0 and message "success". Errors take their code and
 * message from a TUNIPluginError or, in the deprecated forms, from a TUNIError or raw values.
 */
package com.calverex.android.universal.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

public class TUNIResultUtil {

    /**
     * Each shorter error and syncError overload fills its missing arguments with null and forwards
     * to the six- or five-argument form.
     */
    public static void error(ITUNIChannelCallback<ThingPluginResult> cb, TUNIPluginError error) {
        error(cb, error, null);
    }

    public static <T> void success(ITUNIChannelCallback<ThingPluginResult<T>> callback, T data) {
        ThingPluginResult<T> ret = new ThingPluginResult<>();
        ret.errorCode = 0;
        ret.errorMsg = "success";
        // A null payload leaves data unset, so fastjson's default of skipping null fields leaves
        // it out of the JSON.
        if (data != null) {
            ret.data = data;
        }
        if (callback != null) {
            if (callback instanceof ITUNIWrapChannelCallback) {
                ((ITUNIWrapChannelCallback) callback).callback(ret);
            } else {
                // DisableCircularReferenceDetect makes fastjson write repeated references in full
                // instead of as $ref markers, and only this path asks for it.
                callback.invoke(JSON.toJSONString(ret, SerializerFeature.DisableCircularReferenceDetect));
            }

        }
    }

    public static ThingPluginResult syncError(TUNIPluginError error) {
        return syncError(error, null, null, null, null);
    }

    /**
     * Unlike success, data is assigned even when it is null.
     */
    public static <T> ThingPluginResult<T> syncSuccess(T data) {
        ThingPluginResult<T> ret = new ThingPluginResult<>();
        ret.errorCode = 0;
        ret.errorMsg = "success";
        ret.data = data;
        return ret;
    }


    public static void error(ITUNIChannelCallback<ThingPluginResult> cb, TUNIPluginError error, String errorMsg) {
        error(cb, error, errorMsg, null, null, null);
    }

    public static ThingPluginResult syncError(TUNIPluginError error, String errorMsg) {
        return syncError(error, errorMsg, null, null, null);
    }

    public static void error(ITUNIChannelCallback<ThingPluginResult> cb, TUNIPluginError error, String subErrCode, String subErrMsg) {
        error(cb, error, null, subErrCode, subErrMsg, null);
    }

    public static ThingPluginResult syncError(TUNIPluginError error, String subErrCode, String subErrMsg) {
        return syncError(error, null, subErrCode, subErrMsg, null);
    }

    public static void error(ITUNIChannelCallback<ThingPluginResult> cb, TUNIPluginError error, String errorMsg, String subErrCode, String subErrMsg) {
        error(cb, error, errorMsg, subErrCode, subErrMsg, null);
    }

    public static ThingPluginResult syncError(TUNIPluginError error, String errorMsg, String subErrCode, String subErrMsg) {
        return syncError(error, errorMsg, subErrCode, subErrMsg, null);
    }


    /**
     * Delegates to syncError so the callback and synchronous forms share one error layout; a null
     * callback does nothing.
     */
    public static void error(ITUNIChannelCallback<ThingPluginResult> cb, TUNIPluginError error, String errorMsg, String subErrCode, String subErrMsg, Object subData) {
        if (cb != null) {
            if (cb instanceof ITUNIWrapChannelCallback) {
                ((ITUNIWrapChannelCallback) cb).callback(syncError(error, errorMsg, subErrCode, subErrMsg, subData));
            } else {
                cb.invoke(JSON.toJSONString(syncError(error, errorMsg, subErrCode, subErrMsg, subData)));
            }
        }
    }

    public static ThingPluginResult syncError(TUNIPluginError error, String errorMsg, String subErrCode, String subErrMsg, Object subData) {
        ThingPluginResult ret = new ThingPluginResult();
        // The base code and message come from the TUNIPluginError, which must be non-null.
        ret.errorCode = error.getCode();
        ret.errorMsg = error.getMsg();
        // Extra text is appended after a comma: a base message "Timeout" with errorMsg "no reply"
        // gives "Timeout,no reply".
        if (!TextUtils.isEmpty(errorMsg)) {
            ret.errorMsg = ret.errorMsg + "," + errorMsg;
        }
        // innerError is attached only when subErrCode is non-empty; a subErrMsg or subData passed
        // without a code is dropped.
        if (!TextUtils.isEmpty(subErrCode)) {
            ThingPluginResult.ExtBean extBean = new ThingPluginResult.ExtBean();
            extBean.errorCode = subErrCode;
            extBean.errorMsg = subErrMsg;
            extBean.data = subData;
            ret.innerError = extBean;
        }
        return ret;
    }


    /**
     * Callback form of syncSuccess(): no data is set, and the JSON path uses default
     * serialization.
     */
    public static void success(ITUNIChannelCallback<ThingPluginResult> callback) {
        ThingPluginResult ret = new ThingPluginResult();
        ret.errorCode = 0;
        ret.errorMsg = "success";
        if (callback != null) {
            if (callback instanceof ITUNIWrapChannelCallback) {
                ((ITUNIWrapChannelCallback) callback).callback(ret);
            } else {
                callback.invoke(JSON.toJSONString(ret));
            }
        }
    }

    /**
     * Returns code 0 and "success", with data left null.
     */
    public static <T> ThingPluginResult<T> syncSuccess() {
        ThingPluginResult ret = new ThingPluginResult();
        ret.errorCode = 0;
        ret.errorMsg = "success";
        return ret;
    }

    @Deprecated
    public static void error(ITUNIChannelCallback<ThingPluginResult> cb, TUNIError error) {
        int errCode = error.getErrorCode();
        String msg = error.getErrorMsg();
        // The description is joined with a colon, so message "Failed" with desc "bad id" becomes
        // "Failed:bad id"; an empty desc leaves the message as it is.
        if (!TextUtils.isEmpty(error.getDesc())) {
            msg = msg + ":" + error.getDesc();
        }
        error(cb, errCode, msg);
    }

    @Deprecated
    public static ThingPluginResult syncError(TUNIError error) {
        ThingPluginResult ret = new ThingPluginResult();
        ret.errorCode = error.getErrorCode();
        ret.errorMsg = error.getErrorMsg();
        if (!TextUtils.isEmpty(error.getDesc())) {
            ret.errorMsg = ret.errorMsg + ":" + error.getDesc();
        }
        return ret;
    }

    /**
     * The raw code and message are copied as given, with no innerError; a null callback returns
     * before anything is sent.
     */
    @Deprecated
    public static void error(ITUNIChannelCallback<ThingPluginResult> cb, int errorCode, String msg) {
        ThingPluginResult ret = new ThingPluginResult();
        ret.errorCode = errorCode;
        ret.errorMsg = msg;
        if (cb == null) {
            return;
        }
        if (cb instanceof ITUNIWrapChannelCallback) {
            ((ITUNIWrapChannelCallback) cb).callback(ret);
        } else {
            cb.invoke(JSON.toJSONString(ret));
        }
    }

    @Deprecated
    public static void error(ITUNIChannelCallback<ThingPluginResult<String>> cb, int errorCode, String msg, String data) {
        ThingPluginResult ret = new ThingPluginResult();
        ret.errorCode = errorCode;
        // The data is appended after a colon, so msg "fail" with data "x" gives "fail:x"; the data
        // is not kept as a separate field.
        ret.errorMsg = msg + ":" + data;
        if (cb == null) {
            return;
        }
        if (cb instanceof ITUNIWrapChannelCallback) {
            ((ITUNIWrapChannelCallback) cb).callback(ret);
        } else {
            cb.invoke(JSON.toJSONString(ret));
        }
    }

    @Deprecated
    public static ThingPluginResult syncError(int errorCode, String msg) {
        ThingPluginResult ret = new ThingPluginResult();
        ret.errorCode = errorCode;
        ret.errorMsg = msg;
        return ret;
    }

    @Deprecated
    public static ThingPluginResult syncError(int errorCode, String msg, String data) {
        ThingPluginResult ret = new ThingPluginResult();
        ret.errorCode = errorCode;
        ret.errorMsg = msg + ":" + data;
        return ret;
    }
}
