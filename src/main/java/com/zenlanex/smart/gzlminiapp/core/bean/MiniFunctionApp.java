package com.zenlanex.smart.gzlminiapp.core.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * A function app that a mini app loaded for its function pages: its info, the version and strategy
 * it was loaded with, its config, and its language texts (as text and as an object).
 */
public class MiniFunctionApp {
    private final String appId;
    private MiniAppInfo miniFunctionInfo;
    private String specialVersion;
    private String versionType;
    private String strategy;
    private GZLFunctionConfig functionConfig;
    private String langData;
    private JSONObject langDataObject;
    private boolean webViewI18NLoaded;

    public MiniFunctionApp(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public MiniAppInfo getMiniFunctionInfo() {
        return miniFunctionInfo;
    }

    public void setMiniFunctionInfo(MiniAppInfo miniFunctionInfo) {
        this.miniFunctionInfo = miniFunctionInfo;
    }

    /** Whether the function app's package is at hand (its info is set once it has loaded). */
    public boolean getExistStatus() {
        return miniFunctionInfo != null;
    }

    public String getSpecialVersion() {
        return specialVersion;
    }

    public void setSpecialVersion(String specialVersion) {
        this.specialVersion = specialVersion;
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

    public GZLFunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public void setFunctionConfig(GZLFunctionConfig functionConfig) {
        this.functionConfig = functionConfig;
    }

    public String getLangData() {
        return langData;
    }

    public void setLangData(String langData) {
        this.langData = langData;
    }

    public JSONObject getLangDataObject() {
        return langDataObject;
    }

    public void setLangDataObject(JSONObject langDataObject) {
        this.langDataObject = langDataObject;
    }

    public boolean isWebViewI18NLoaded() {
        return webViewI18NLoaded;
    }

    public void setWebViewI18NLoaded(boolean webViewI18NLoaded) {
        this.webViewI18NLoaded = webViewI18NLoaded;
    }
}
