package com.zenlanex.smart.gzlminiapp.core.bean;

/**
 * The JS framework (jssdk) a mini app runs on, as the cloud describes it: its version, where to
 * download it, and its release state, with the public key and signature that check the download.
 * randomNumber tells debug builds of one version apart.
 */
public class MiniAppFrameworkInfo {

    private String jssdkVersion;

    private String jssdkUrl;

    private String randomNumber;

    private int versionStatus;

    private String publicKey;

    private String sign;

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

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
