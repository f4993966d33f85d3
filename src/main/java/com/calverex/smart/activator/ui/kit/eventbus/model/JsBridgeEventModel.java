/*
 * Keeps the raw JSON text of a bridge event and reads its action lazily, parsing the text again on
 * each getAction call.
 */
package com.calverex.smart.activator.ui.kit.eventbus.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 页面经 JsBridge 发来的事件，action 取自其 JSON 的 "action" 字段
 */
public class JsBridgeEventModel {
    private final String jsonStr;

    public JsBridgeEventModel(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public String getAction() {
        if (jsonStr == null) {
            return null;
        }
        try {
            // Invalid JSON or a missing key gives null instead of an exception.
            return new JSONObject(jsonStr).optString("action", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
