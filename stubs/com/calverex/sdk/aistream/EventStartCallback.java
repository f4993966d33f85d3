// Stand-in for the device SDK's AI-stream event-start callback: the new event id, or a code and message.
package com.calverex.sdk.aistream;

public interface EventStartCallback {
    void onSuccess(String eventId);

    void onError(int errorCode, String errorMessage);
}
