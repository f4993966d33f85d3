/*
 * Holds per-mini-app environment values such as version strings, directory paths and identifiers,
 * set through plain setters and read back unchanged. Subclasses must supply the content view width
 * and height and the device level. When no instance was set, TUNIContext.getExtraEnv creates an
 * anonymous subclass that returns 0, 0 and an empty string.
 */
package com.calverex.android.universal.base;

public abstract class TUNIExtraEnv {

    /**
     * Every String field stays null until its setter runs; miniAppType defaults to 0.
     */
    private String envVersion;
    private String envId;
    private String containerVersion;
    private String cacheDir;
    private String tempDir;
    private String userDataDir;
    private String commonDir;
    private String assetsDir;
    private String statSignalKey;
    private String channelId;
    private String productId;
    private int miniAppType;
    private String traceId;

    public String getAssetsDir() {
        return assetsDir;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * commonDir is deprecated on both its getter and its setter, but it is still stored and
     * returned.
     */
    @Deprecated
    public String getCommonDir() {
        return commonDir;
    }

    public String getContainerVersion() {
        return containerVersion;
    }

    /**
     * Left to the subclass instead of being stored here; the fallback in TUNIContext returns 0 for
     * both width and height.
     */
    public abstract int getContentViewHeight();

    public abstract int getContentViewWidth();

    public String getEnvId() {
        return envId;
    }

    public String getEnvVersion() {
        return envVersion;
    }

    public int getMiniAppType() {
        return miniAppType;
    }

    public String getProductId() {
        return productId;
    }

    public String getStatSignalKey() {
        return statSignalKey;
    }

    public String getTempDir() {
        return tempDir;
    }

    public String getUserDataDir() {
        return userDataDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setContainerVersion(String containerVersion) {
        this.containerVersion = containerVersion;
    }

    public void setEnvId(String envId) {
        this.envId = envId;
    }

    public void setEnvVersion(String envVersion) {
        this.envVersion = envVersion;
    }

    public void setMiniAppType(int miniAppType) {
        this.miniAppType = miniAppType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setStatSignalKey(String statSignalKey) {
        this.statSignalKey = statSignalKey;
    }

    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }

    public void setUserDataDir(String userDataDir) {
        this.userDataDir = userDataDir;
    }

    public String getChannelId() {
        return channelId;
    }


    /**
     * The only abstract String accessor; TUNIContext's fallback answers with an empty string.
     */
    public abstract String getDeviceLevel();

    @Deprecated
    public void setCommonDir(String commonDir) {
        this.commonDir = commonDir;
    }

    public void setAssetsDir(String assetsDir) {
        this.assetsDir = assetsDir;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * traceId is stored and read back exactly as given; nothing here generates or checks it.
     */
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
