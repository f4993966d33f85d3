package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;

/**
 * Parameters of cropImages: the images with their crop rectangles.
 */
public class CropImageBean {
    public List<CropImageItemBean> cropFileList;
}
