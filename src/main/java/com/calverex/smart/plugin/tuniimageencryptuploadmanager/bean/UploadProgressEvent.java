package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;

/**
 * Event of one uploaded (or failed) file: the task, session, prefix, the file and its cloud name,
 * path and link, size, picture id, error and fragments.
 */
public class UploadProgressEvent {
    public String taskId;
    public String sid;
    public String prefix;
    public String filePath;
    public String name;
    public String path;
    public String cloudUrl;
    public long fileSize;
    public Long picId;
    public String code;
    public String error;
    public Object extData;
    public List<FragInfoBean> frags;
}
