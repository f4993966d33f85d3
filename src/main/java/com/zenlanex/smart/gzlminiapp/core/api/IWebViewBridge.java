package com.zenlanex.smart.gzlminiapp.core.api;

/**
 * The render layer's side of a web view page: messages from the page to the container and the
 * answers the container sends back to it.
 */
public interface IWebViewBridge {
    void nativeInvokes(String message, int callId);

    void onIDEDomChange(String domJson);

    void onStatusBarChange(boolean isOpen);

    void reportError(String errorType, String message, String stack);

    void serviceHandlerCallback(int callId, Object jsonObject);

    void viewHandler(int callId, String jsonObject);

    void viewHandlerMethodCallback(int callId, String jsonObject);

    void viewInvoke(String message, int callId);

    void viewInvokeNative(String message, String params);

    void viewPerformanceData(String message);
}
