// Stand-in for the device-panel framework's ExtParam: extra parameters a container hands its parts.
package com.calverex.smart.dpcore.bean;

import com.alibaba.fastjson.JSONObject;

public class ExtParam {
    /** The part's own settings from the cloud, or null when the page gives none. */
    private JSONObject cloudConfig;

    /** The part's settings from the page's DSL node, or null. */
    private JSONObject config;

    public ExtParam() {
    }

    public ExtParam(JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfig() {
        return config;
    }

    public JSONObject getCloudConfig() {
        return cloudConfig;
    }

    public void setCloudConfig(JSONObject cloudConfig) {
        this.cloudConfig = cloudConfig;
    }
}
