package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * Names the upload or download task to cancel.
 */
public class CancelUploadBean {
    public String taskId;
}
