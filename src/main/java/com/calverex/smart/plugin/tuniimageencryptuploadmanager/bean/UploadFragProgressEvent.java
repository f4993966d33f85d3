package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * Event of one uploaded fragment: the task, session, prefix, the file, the fragment's name, link,
 * place and size, the fragment count, picture id and error.
 */
public class UploadFragProgressEvent {
    public String taskId;
    public String sid;
    public String prefix;
    public String filePath;
    public long fileSize;
    public String fragName;
    public String fragCloudUrl;
    public int fragCount;
    public int fragIndex;
    public long fragSize;
    public long fragPos;
    public Long picId;
    public String code;
    public String error;
    public Object extData;
}
