/*
 * Declares the reporting sink that the module calls. It has two lookups, each returning a client
 * or connection trace id for a given string, and sends of APM, camera, full-link, IPC, native and
 * plain event logs.
 */
package com.calverex.smart.onappailogger.toolkit.api;

import java.util.Map;

/**
 * Where the module's statistics and trace logs go.
 */
public interface IStatEvent {
    String getClientTraceId(String s);

    String getConnectTraceId(String s);

    /**
     * Takes a raw Map, unlike the typed maps of the camera and IPC sends, so entries of any key
     * and value type compile.
     */
    void sendAPMLog(String eventId, Map maps);

    void sendAPMLog(String eventId, String value);

    void sendCameraLog(String eventId, Map<String, Object> value);

    void sendConnectFullLinkLog(String eventName, String trackType, Object traceId, String reportContent, String digest);

    void sendFullLinkLog(String eventName, String trackType, Object traceId, String jsonPublic, String jsonPrivate, long timeout);

    void sendFullLinkStartLog(String devId, Object clientTraceId);

    void sendIPCExtraDataLog(Map<String, Object> maps);

    void sendIPCSDKVisionLog(String version);

    void sendLog(String eventId);

    void sendNativeLog(String nativeLog);

    void uploadCameraLog(int errCode, String fun);
}
