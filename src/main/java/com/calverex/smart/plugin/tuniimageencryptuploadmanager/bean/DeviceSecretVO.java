package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * The device secret the key service returns: its value is the Base64 key.
 */
public class DeviceSecretVO {
    private String secretValue;

    public String getSecretValue() {
        return secretValue;
    }

    public void setSecretValue(String secretValue) {
        this.secretValue = secretValue;
    }
}
