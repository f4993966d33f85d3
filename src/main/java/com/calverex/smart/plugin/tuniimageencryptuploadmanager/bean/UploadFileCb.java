package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * Answer of a started download: its task id.
 */
public class UploadFileCb {
    public String taskId;
}
