package com.calverex.smart.plugin.tuniutilsmanager.bean;

/**
 * Parameters of convertVideoToImages: the video, the size and file size each frame is compressed
 * to, the frame rate, the part of the video (seconds) and the crop rectangle (the whole frame when
 * not given).
 */
public class VideoToImagesBean {
    public String videoFilePath;
    public Integer width;
    public Integer height;
    public Integer frameRate;
    public Integer startTime;
    public Integer durationTime;
    public Integer maxFileSize;
    public Integer topLeftX;
    public Integer topLeftY;
    public Integer bottomRightX;
    public Integer bottomRightY;
}
