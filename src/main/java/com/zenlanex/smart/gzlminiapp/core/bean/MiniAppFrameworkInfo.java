package com.zenlanex.smart.gzlminiapp.core.bean;

/**
 * The JS framework (jssdk) a mini app runs on, as the cloud describes it: its version, where to
 * download it, and its release state. randomNumber tells debug builds of one version apart.
 */
public class MiniAppFrameworkInfo {

    private String jssdkVersion;

    private String jssdkUrl;

    private String randomNumber;

    private int versionStatus;

    public String getJssdkVersion() {
        return jssdkVersion;
    }

    public void setJssdkVersion(String jssdkVersion) {
        this.jssdkVersion = jssdkVersion;
    }

    public String getJssdkUrl() {
        return jssdkUrl;
    }

    public void setJssdkUrl(String jssdkUrl) {
        this.jssdkUrl = jssdkUrl;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public int getVersionStatus() {
        return versionStatus;
    }

    public void setVersionStatus(int versionStatus) {
        this.versionStatus = versionStatus;
    }
}
