package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;

/**
 * Parameters of compressImage: the images and the output format (1 PNG, otherwise JPEG).
 */
public class CompressImageBean {
    public List<String> fileList;
    public Integer format;
}
