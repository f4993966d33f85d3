package com.calverex.smart.plugin.tuniutilsmanager.bean;

import java.util.List;

/**
 * Answer of convertVideoToImages: the folder of the compressed frames and their file names.
 */
public class VideoToImagesResultBean {
    public String path;
    public List<String> imageNameList;
}
