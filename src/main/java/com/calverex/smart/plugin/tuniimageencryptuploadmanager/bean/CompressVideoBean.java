package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;

/**
 * Parameters of compressVideo: the videos.
 */
public class CompressVideoBean {
    public List<String> fileList;
}
