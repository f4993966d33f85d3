package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;

/**
 * Parameters of downloadFileFromDeviceV2: the device and home, an optional Base64 key and the files,
 * with the format the pictures are turned into.
 */
public class DownloadFileBeanV2 {
    public String deviceId;
    public String homeId;
    public String tckey;
    public List<FileInfoBeanV2> fileList;
    public Integer format;
}
