package com.galnevex.businesssdk.network.bean;

import com.galnevex.businesssdk.network.bean.album.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A content card of the home page (album list, rank or recommendation) with its albums.
 */
public class CardInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName(value = "list", alternate = {"albums"})
    private List<Album> list;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Album> getList() {
        return list;
    }
}
