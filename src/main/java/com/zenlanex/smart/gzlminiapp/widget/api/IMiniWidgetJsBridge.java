package com.zenlanex.smart.gzlminiapp.widget.api;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

/** Messages from the native side to a widget's page. */
public interface IMiniWidgetJsBridge {
    void sendEventToWebView(String webViewId, String event, String eventType, String paramsV, String paramsSet);

    void sendToWebView(String eventName, String message, @Nullable JSONObject targetScopeJSON);

    /** An event of a registered channel, sent to every scope of the page. */
    default void sendEventToJs(String eventChannelName, String eventJson) {
        sendToWebView(eventChannelName, eventJson, null);
    }
}
