package com.calverex.smart.plugin.tuniutilsmanager.bean;

/**
 * Answer of resizeImage: the path of the resized copy.
 */
public class ImageResizeResultBean {
    public String path;
}
