/*
 * Maps one album from the content API with Gson. Each field accepts several JSON names, so answers
 * from different endpoints fill the same object, and the getters return the values as parsed.
 */
package com.galnevex.businesssdk.network.bean.album;

import com.galnevex.businesssdk.network.bean.Announcer;
import com.google.gson.annotations.SerializedName;

/**
 * An album as the content API returns it.
 */
public class Album {
    /**
     * Gson reads album_id, albumId or id; if an answer carries more than one, the last one in the
     * JSON wins.
     */
    @SerializedName(value = "album_id", alternate = {"albumId", "id"})
    private long albumId;
    @SerializedName(value = "title", alternate = {"album_title"})
    private String title;
    /** Null when the content carries no copyright pay type. */
    @SerializedName(value = "pay_type", alternate = {"payType"})
    private Integer payType;
    /**
     * Primitive fields missing from the JSON stay 0 or false, unlike payType, which stays null.
     */
    @SerializedName(value = "track_count", alternate = {"trackCount", "include_track_count"})
    private int trackCount;
    @SerializedName(value = "img", alternate = {"cover_url_middle", "cover_url"})
    private String img;
    @SerializedName(value = "is_paid", alternate = {"isPaid"})
    private boolean isPaid;
    @SerializedName("announcer")
    private Announcer announcer;
    @SerializedName(value = "pay_info", alternate = {"payInfo"})
    private PayInfo payInfo;

    public long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public Integer getPayType() {
        return payType;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public String getImg() {
        return img;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * Only price is read from pay_info; a missing price stays 0.0.
     */
    public static class PayInfo {
        @SerializedName("price")
        private double price;

        public double getPrice() {
            return price;
        }
    }
}
