// Stand-in for the device SDK's AI-stream session callback: the session id with its send and receive data maps, or a code and message.
package com.calverex.sdk.aistream;

import java.util.Map;

public interface SessionCallback {
    void onSuccess(String sessionId, Map<String, Integer> sendDataMap, Map<String, Integer> revDataMap);

    void onError(int code, String msg);
}
