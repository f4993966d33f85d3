package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;

/**
 * Parameters of uploadFileToDeviceV2: the device, the session, the file type, the files and extra
 * data handed back in events.
 */
public class UploadFileBeanV2 {
    public String deviceId;
    public String sid;
    public String fileType;
    public Object extData;
    public List<String> fileList;
}
