/*
 * Holds the values for one firmware update: download URL and hash, type and notice codes, logs,
 * model, sn, timeout and version name. It only stores what it is given and runs no checks.
 */
package com.valvodex.model.control;

import java.io.Serializable;

public class FirmwareInfoBean implements Serializable {
    /**
     * Has no initializer and starts null, unlike the other string fields, which start as empty
     * strings.
     */
    private String downloadHash;
    /**
     * The empty-string start holds only until a setter runs; setters store null as given, so a
     * null passed in reads back as null.
     */
    private String downloadUrl = "";
    private int firmwareType;
    private int forceType;
    private String localUpgradeLog = "";
    private String model = "";
    private int noticeType;
    private String sn = "";
    /**
     * Starts at 0 like the other int fields; no unit or range is enforced, so a negative value is
     * stored as given.
     */
    private int timeout;
    private String upgradeLog = "";
    private int upgradeType;
    private String versionName = "";

    public String getDownloadHash() {
        return downloadHash;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getFirmwareType() {
        return firmwareType;
    }

    public int getForceType() {
        return forceType;
    }

    public String getLocalUpgradeLog() {
        return localUpgradeLog;
    }

    public String getModel() {
        return model;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getSn() {
        return sn;
    }

    public int getTimeout() {
        return timeout;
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

    /**
     * Hash and URL are set separately, and no check ties one to the other.
     */
    public void setDownloadHash(String downloadHash) {
        this.downloadHash = downloadHash;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFirmwareType(int firmwareType) {
        this.firmwareType = firmwareType;
    }

    public void setForceType(int forceType) {
        this.forceType = forceType;
    }

    public void setLocalUpgradeLog(String localUpgradeLog) {
        this.localUpgradeLog = localUpgradeLog;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUpgradeLog(String upgradeLog) {
        this.upgradeLog = upgradeLog;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
