package com.zenlanex.smart.gzlminiapp.core.bean;

import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.GZLLogManager;

/**
 * A mini widget as the launch checks see it: the mini app that renders it, its channel, the device
 * group and page it shows, and what the checks fill in (info, framework, language, log).
 */
public class MiniWidgetDelegate {
    private final String miniAppId;
    private final String channelId;
    private final long groupId;
    private final String pagePath;
    private String widgetId;
    private MiniAppInfo miniAppInfo;
    private MiniAppFrameworkInfo frameworkInfo;
    private JSONObject langData;
    private GZLLogManager logManager;
    private boolean preDownload;

    public MiniWidgetDelegate(String miniAppId, String channelId, long groupId, String pagePath) {
        this.miniAppId = miniAppId;
        this.channelId = channelId;
        this.groupId = groupId;
        this.pagePath = pagePath;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public MiniAppInfo getMiniAppInfo() {
        return miniAppInfo;
    }

    public void setMiniAppInfo(MiniAppInfo miniAppInfo) {
        this.miniAppInfo = miniAppInfo;
    }

    public MiniAppFrameworkInfo getFrameworkInfo() {
        return frameworkInfo;
    }

    public void setFrameworkInfo(MiniAppFrameworkInfo frameworkInfo) {
        this.frameworkInfo = frameworkInfo;
    }

    public JSONObject getLangData() {
        return langData;
    }

    public void setLangData(JSONObject langData) {
        this.langData = langData;
    }

    /** The widget's log; one is made on first use when none was given. */
    public GZLLogManager getLogManager() {
        if (logManager == null) {
            logManager = new GZLLogManager();
        }
        return logManager;
    }

    public void setLogManager(GZLLogManager logManager) {
        this.logManager = logManager;
    }

    public boolean isPreDownload() {
        return preDownload;
    }

    public void setPreDownload(boolean preDownload) {
        this.preDownload = preDownload;
    }
}
