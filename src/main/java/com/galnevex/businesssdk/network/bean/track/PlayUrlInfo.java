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

    public String getPlayUrlType() {
        return playUrlType;
    }

    public String getUrl() {
        return url;
    }

    public long getFileSize() {
        return fileSize;
    }
}
