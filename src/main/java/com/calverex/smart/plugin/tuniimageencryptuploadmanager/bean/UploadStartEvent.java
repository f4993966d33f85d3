package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.Map;

/**
 * Event of a started upload: the task, session, cloud prefix, file count, extra data and the
 * storage bucket.
 */
public class UploadStartEvent {
    public String taskId;
    public String sid;
    public String prefix;
    public int fileCount;
    public Object extData;
    public Map<String, String> configInfo;
}
