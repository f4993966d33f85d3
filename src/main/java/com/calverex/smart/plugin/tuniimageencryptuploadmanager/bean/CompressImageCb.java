package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;

/**
 * Answer of compressImage and compressVideo: the paths of the results.
 */
public class CompressImageCb {
    public List<String> fileList;
}
