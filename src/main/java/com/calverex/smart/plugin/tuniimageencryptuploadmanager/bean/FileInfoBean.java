package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * One file a device stored in the cloud, and where it was downloaded to (filePath).
 */
public class FileInfoBean {
    public String recordId;
    public String fileId;
    public String appFileUrl;
    public String devFileId;
    public String devFileUrl;
    public String uid;
    public Integer bizType;
    public String memo;
    public Long gmtCreate;
    public String filePath;
}
