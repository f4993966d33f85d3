package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;

/**
 * Answer of cropImages: the paths of the cropped images.
 */
public class CropImageCb {
    public List<String> fileList;
}
