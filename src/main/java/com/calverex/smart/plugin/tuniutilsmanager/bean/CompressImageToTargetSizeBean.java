package com.calverex.smart.plugin.tuniutilsmanager.bean;

/**
 * What a mini app asks of an image compression: the largest width and height, the largest file
 * size in bytes (null or 0: no limit) and the format (1 PNG, otherwise JPEG).
 */
public class CompressImageToTargetSizeBean {
    public int dstWidth;
    public int dstHeight;
    public Integer imageSize;
    public Integer format;
}
