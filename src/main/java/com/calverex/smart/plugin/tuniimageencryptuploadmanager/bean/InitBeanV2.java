package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * Parameters of initializeUploadFileV2: the device whose secret is the key.
 */
public class InitBeanV2 {
    public String deviceId;
}
