package com.calverex.smart.plugin.tuniutilsmanager.bean;

import java.util.List;

/**
 * Answer of convertGifToImages: the folder of the frames, their file names and the mean frame time
 * in milliseconds.
 */
public class GifToImagesResultBean {
    public String path;
    public List<String> imageNameList;
    public int frameTime;
}
