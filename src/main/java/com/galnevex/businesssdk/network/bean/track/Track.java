/*
 * Gson model of one track as the open API returns it, read-only through its getters. Several
 * fields take alternate JSON names, so the same class reads track objects whose keys differ in
 * spelling. Fields that a response leaves out keep Java's defaults: 0, false or null.
 */
package com.galnevex.businesssdk.network.bean.track;

import com.google.gson.annotations.SerializedName;

/**
 * One track (episode) of an album.
 */
public class Track {
    /**
     * Any of the four keys fills dataId; if a JSON object holds more than one of them, Gson keeps
     * the one it reads last.
     */
    @SerializedName(value = "id", alternate = {"track_id", "trackId", "dataId"})
    private long dataId;
    @SerializedName("title")
    private String title;
    @SerializedName("duration")
    private int duration;
    /**
     * Either play_size or play_size_64 fills this field; the same last-read rule applies when both
     * appear.
     */
    @SerializedName(value = "play_size", alternate = {"play_size_64"})
    private long playSize;
    @SerializedName("img")
    private String img;
    @SerializedName("play_count")
    private long playCount;
    @SerializedName(value = "album_id", alternate = {"albumId"})
    private long albumId;
    @SerializedName(value = "pay_type", alternate = {"payType"})
    private int payType;
    @SerializedName(value = "is_authorized", alternate = {"isAuthorized"})
    private boolean isAuthorized;

    public long getDataId() {
        return dataId;
    }

    /** The track's id; the same value as getDataId. */
    public long getTrackId() {
        return dataId;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public long getPlaySize() {
        return playSize;
    }

    public String getImg() {
        return img;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }
}
