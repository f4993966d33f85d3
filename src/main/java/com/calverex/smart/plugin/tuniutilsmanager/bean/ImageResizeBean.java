package com.calverex.smart.plugin.tuniutilsmanager.bean;

/**
 * Parameters of resizeImage: the image, the box it is fitted into and the largest file size.
 */
public class ImageResizeBean {
    public String path;
    public int aspectFitWidth;
    public int aspectFitHeight;
    public int maxFileSize;
}
