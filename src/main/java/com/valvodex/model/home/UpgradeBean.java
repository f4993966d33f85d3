package com.valvodex.model.home;

/**
 * Latest app version the server offers. upgradeLog is a JSON array of feature lines and
 * upgradeType 1 means the upgrade is forced.
 */
public class UpgradeBean {

    private String downloadUrl;
    private String channel;
    private String md5;
    private String upgradeLog;
    private int upgradeType;
    private String versionName;
    private int versionCode;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getMd5() {
        return md5;
    }

    public String getUpgradeLog() {
        return upgradeLog;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
