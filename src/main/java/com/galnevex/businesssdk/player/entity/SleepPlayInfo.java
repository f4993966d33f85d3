/*
 * Carries a title, a play url and a cover url, and moves them across a Parcel. writeToParcel
 * writes the three strings in the order title, playUrl, coverUrl. The Parcel constructor reads
 * them back in that order, and CREATOR only forwards to that constructor, so adding a field means
 * changing both places in step.
 */
package com.galnevex.businesssdk.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SleepPlayInfo implements Parcelable {

    private String title;
    private String playUrl;
    private String coverUrl;

    public SleepPlayInfo(String title, String playUrl, String coverUrl) {
        this.title = title;
        this.playUrl = playUrl;
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(playUrl);
        parcel.writeString(coverUrl);
    }

    public SleepPlayInfo(Parcel in) {
        title = in.readString();
        playUrl = in.readString();
        coverUrl = in.readString();
    }

    public static final Creator<SleepPlayInfo> CREATOR = new Creator<SleepPlayInfo>() {
        @Override
        public SleepPlayInfo createFromParcel(Parcel in) {
            return new SleepPlayInfo(in);
        }

        @Override
        public SleepPlayInfo[] newArray(int size) {
            return new SleepPlayInfo[size];
        }
    };
}
