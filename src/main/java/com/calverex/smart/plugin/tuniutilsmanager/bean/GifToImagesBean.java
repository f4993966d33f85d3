package com.calverex.smart.plugin.tuniutilsmanager.bean;

/**
 * Parameters of convertGifToImages: the GIF to split and the quality of the frames (0 to 1).
 */
public class GifToImagesBean {
    public String gifFilePath;
    public Float quality;
}
