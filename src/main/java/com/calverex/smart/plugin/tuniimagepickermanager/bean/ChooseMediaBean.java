package com.calverex.smart.plugin.tuniimagepickermanager.bean;

/**
 * What a mini app asks of chooseMedia: the media type ("image" or "video"), how many items may be
 * picked, the recording limit, the longest clip and whether a picked video goes through the cutter.
 */
public class ChooseMediaBean {
    public String mediaType;
    public Integer count;
    public String maxDuration;
    public Integer maxClipDuration;
    public boolean isClipVideoAndroid;
}
