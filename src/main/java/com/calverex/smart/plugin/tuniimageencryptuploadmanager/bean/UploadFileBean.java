package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;
import java.util.Map;

/**
 * Parameters of uploadFileToDevice: the session, device, key source, config type, file type and
 * business type, the files with the picture type of each, and extra data handed back in events.
 */
public class UploadFileBean {
    public String sid;
    public String deviceId;
    public Object extData;
    public Integer keySource;
    public String fileType;
    public String type;
    public String businessType;
    public List<String> fileList;
    public Map<String, Integer> fileTypeList;
}
