package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;

/**
 * Parameters of downloadFileFromDevice, and the list handed back when a download ends: the device
 * and home, an optional Base64 key and the files.
 */
public class downloadFileListBean {
    public String deviceId;
    public String homeId;
    public String tckey;
    public List<FileInfoBean> fileList;
}
