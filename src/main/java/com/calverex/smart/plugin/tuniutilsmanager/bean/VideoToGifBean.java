package com.calverex.smart.plugin.tuniutilsmanager.bean;

/**
 * Parameters of convertVideoToGif: the mp4/mov video, the largest size of the GIF (368 when not
 * positive), its frame rate and the part of the video to convert.
 */
public class VideoToGifBean {
    public String videoFilePath;
    public int width;
    public int height;
    public int frameRate;
    public int startTime;
    public int durationTime;
}
