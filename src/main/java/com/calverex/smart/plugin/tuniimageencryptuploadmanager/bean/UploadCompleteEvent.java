package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;

/**
 * Event of a finished upload task: the files uploaded and failed, the session, prefix and extra
 * data.
 */
public class UploadCompleteEvent {
    public String taskId;
    public String sid;
    public String prefix;
    public List<String> uploaded;
    public List<String> failed;
    public Object extData;
}
