package com.calverex.smart.plugin.tuniutilsmanager.bean;

/**
 * Answer of convertVideoToGif: the path of the GIF.
 */
public class VideoToGifResultBean {
    public String path;
}
