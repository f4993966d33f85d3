package com.zenlanex.smart.gzlminiapp.core.bean;

import java.util.Map;

/**
 * The cloud's answer to a code config query: each asked entry code with what it opens.
 */
public class CodeConfigResult {
    private Map<String, CodeConfigInfo> configMap;

    public Map<String, CodeConfigInfo> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, CodeConfigInfo> configMap) {
        this.configMap = configMap;
    }
}
