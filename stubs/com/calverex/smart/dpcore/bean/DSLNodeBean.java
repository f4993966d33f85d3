// Stand-in for the device-panel framework's DSL node: one node of a page's layout DSL, with its settings.
package com.calverex.smart.dpcore.bean;

import com.alibaba.fastjson.JSONObject;

public class DSLNodeBean {
    private final JSONObject config;

    public DSLNodeBean(JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfig() {
        return config;
    }
}
