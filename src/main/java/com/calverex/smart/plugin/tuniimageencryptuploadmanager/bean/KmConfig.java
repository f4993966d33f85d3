package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * Upload config of the device-secret uploads: the encryption level, the cloud file name prefix and
 * the storage credentials.
 */
public class KmConfig {
    private int level;
    private String prefix;
    private Credentials credentials;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public String toString() {
        return "KmConfig{level=" + level + ", prefix=" + prefix + "}";
    }
}
