package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * Parameters of initializeUploadFile: the device, the key request (empty for getKey), the extra data
 * passed on to the server and the key source (1 the home key).
 */
public class InitBean {
    public String deviceId;
    public String type;
    public Object extData;
    public Integer keySource;
}
