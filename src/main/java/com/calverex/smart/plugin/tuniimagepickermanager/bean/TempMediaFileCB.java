package com.calverex.smart.plugin.tuniimagepickermanager.bean;

/**
 * One picked item: its copy's path, its thumbnail's path, its size in bytes and its type.
 */
public class TempMediaFileCB {
    public String tempFilePath;
    public String thumbTempFilePath;
    public long size;
    public String fileType;
}
