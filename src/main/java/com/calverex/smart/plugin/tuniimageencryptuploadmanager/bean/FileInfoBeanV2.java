package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * One file of a V2 download; filePath is set once it is downloaded and decrypted.
 */
public class FileInfoBeanV2 {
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
