// Stand-in for the device SDK's AI-stream result callback: a send or close either succeeded or failed with a code and message.
package com.calverex.sdk.aistream;

public interface StreamResultCallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
