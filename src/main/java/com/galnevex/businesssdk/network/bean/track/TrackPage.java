/*
 * Gson model of one page of an album's tracks, with the album and the paging counts that the
 * response carries.
 */
package com.galnevex.businesssdk.network.bean.track;

import com.galnevex.businesssdk.network.bean.album.Album;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an album's tracks, with the album and the paging counts.
 */
public class TrackPage {
    @SerializedName("album")
    private Album album;
    /**
     * Starts as an empty list, so a response without a tracks key still yields a list to iterate.
     */
    @SerializedName("tracks")
    private List<Track> tracks = new ArrayList<>();
    /**
     * Filled from either total_count or count.
     */
    @SerializedName(value = "total_count", alternate = {"count"})
    private int count;
    @SerializedName("total_page")
    private int totalPage;
    @SerializedName("current_page")
    private int currentPage;

    public Album getAlbum() {
        return album;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public int getCount() {
        return count;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
