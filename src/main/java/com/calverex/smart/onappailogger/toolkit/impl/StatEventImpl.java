/*
 * Implements the statistics-event interface by only writing each event to the toolkit logger from
 * ToolKit.L(), so this class sends nothing elsewhere. The two trace-id methods build strings from
 * a fixed prefix, the caller's value and the current epoch milliseconds. Each other method formats
 * its arguments into one log line, at info level, except the connect full-link event, which logs
 * at debug.
 */
package com.calverex.smart.onappailogger.toolkit.impl;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import com.calverex.smart.onappailogger.toolkit.ToolKit;
import com.calverex.smart.onappailogger.toolkit.api.IStatEvent;

import java.util.Map;

@SuppressLint("all")
@Keep
public class StatEventImpl implements IStatEvent {
    public static final String TAG = "ThingIPCSdk_StatEvent";

    @Override
    public String getClientTraceId(String s) {
        // No separator goes between the prefix and s, so s = "abc" at time 1234 ms gives
        // "ipc_p2p_android_sdkabc_1234". Two calls in the same millisecond with the same s return
        // equal ids.
        return "ipc_p2p_android_sdk" + s + "_" + System.currentTimeMillis();
    }

    @Override
    public String getConnectTraceId(String s) {
        return "ipc_p2p_android_sdk_connect" + s + "_" + System.currentTimeMillis();
    }

    @Override
    public void sendAPMLog(String eventId, Map maps) {
        // A null map is logged as an empty value rather than the text null; the same guard appears
        // in the other map-taking methods.
        ToolKit.L().i(TAG, "eventId: " + eventId
                + ", value: " + (maps == null ? "" : maps.toString()));
    }

    @Override
    public void sendAPMLog(String eventId, String value) {
        ToolKit.L().i(TAG, "eventId: " + eventId
                + ", value: " + value);
    }

    @Override
    public void sendCameraLog(String eventId, Map<String, Object> value) {
        ToolKit.L().i(TAG, "camera log"
                +", eventId: " + eventId
                + ", value: " + (value == null ? "" : value.toString()));
    }

    @Override
    public void sendConnectFullLinkLog(String eventName, String trackType, Object traceId,
                                       String reportContent, String digest) {
        // Uses its own tag and debug level, and leaves out eventName and traceId; the digest
        // argument is printed under the sessionTraceId label.
        ToolKit.L().d("ConnectFullLinkLog","trackType："+trackType+" step :"+reportContent+" sessionTraceId:"+digest);
    }

    @Override
    public void sendFullLinkLog(String eventName, String trackType, Object traceId,
                                String jsonPublic, String jsonPrivate, long timeout) {
        ToolKit.L().i(TAG, "full link log"
                + ", eventName: " + eventName
                + ", trackType: " + trackType
                + ", traceId: " + traceId
                + ", jsonPublic: " + jsonPublic
                + ", jsonPrivate: " + jsonPrivate
                + ", timeout: " + timeout);
    }

    @Override
    public void sendFullLinkStartLog(String devId, Object clientTraceId) {
        ToolKit.L().i(TAG, "full link start log"
                + ", devId: " + devId
                + ", clientTraceId: " + clientTraceId);
    }

    @Override
    public void sendIPCExtraDataLog(Map<String, Object> maps) {
        ToolKit.L().i(TAG, "maps: " + (maps == null ? "" : maps.toString()));
    }

    @Override
    public void sendIPCSDKVisionLog(String version) {
        ToolKit.L().i(TAG, "IPC SDK version: " + version);
    }

    @Override
    public void sendLog(String eventId) {
        ToolKit.L().i(TAG, "log"
                + ", eventId: " + eventId);
    }

    @Override
    public void sendNativeLog(String nativeLog) {
        ToolKit.L().i(TAG, "nativeLog: " + nativeLog);
    }

    @Override
    public void uploadCameraLog(int errCode, String fun) {
        ToolKit.L().i(TAG, "upload camera log"
                +", errCode: " + errCode
                + ", fun: " + fun);
    }
}
