package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

/**
 * One image to crop: its path, the rectangle, the output size (the rectangle's when not given),
 * the turn in degrees and the format (1 PNG, otherwise JPEG).
 */
public class CropImageItemBean {
    public String filePath;
    public int topLeftX;
    public int topLeftY;
    public int bottomRightX;
    public int bottomRightY;
    public Integer outputImageWidth;
    public Integer outputImageHeight;
    public Integer rotate;
    public Integer format;
}
