// Stand-in for the device SDK's AI-stream connect callback: the connection id, or a code and message.
package com.calverex.sdk.aistream;

public interface ConnectCallback {
    void onSuccess(String connectionId);

    void onError(int code, String msg);
}
