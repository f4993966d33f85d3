package com.calverex.smart.plugin.tuniutilsmanager.bean;

/**
 * Parameters of rotateImage: the image, turned in place, and the angle in degrees.
 */
public class ImageRotateBean {
    public String path;
    public int orientation;
}
