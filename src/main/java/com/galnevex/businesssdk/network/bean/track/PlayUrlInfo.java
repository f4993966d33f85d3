package com.galnevex.businesssdk.network.bean.track;

import com.google.gson.annotations.SerializedName;

/**
 * One playable URL of a track, in one of its encodings.
 */
public class PlayUrlInfo {
    @SerializedName("type")
    private String playUrlType;
    @SerializedName("url")
    private String url;
    @SerializedName("file_size")
    private long fileSize;
    /** Length that this URL plays, in seconds (shorter than the track for a preview). */
    @SerializedName("duration")
    private int duration;

    public String getPlayUrlType() {
        return playUrlType;
    }

    public String getUrl() {
        return url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getDuration() {
        return duration;
    }
}
