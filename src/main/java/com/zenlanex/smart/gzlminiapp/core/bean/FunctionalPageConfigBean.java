package com.zenlanex.smart.gzlminiapp.core.bean;

import java.io.Serializable;

/**
 * A function page that the app config declares (functionalPages): the function app that serves it, by id or entry code.
 */
public class FunctionalPageConfigBean implements Serializable {
    private String key;
    private String appId;
    private String entryCode;
    private String version;
    /** "preview" loads the function app's preview version. */
    private String versionType;
    /** "lazyload" loads the function app only when its page is opened. */
    private String strategy;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEntryCode() {
        return entryCode;
    }

    public void setEntryCode(String entryCode) {
        this.entryCode = entryCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }
}
