package com.galnevex.businesssdk.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The announcer (author or narrator) of an album or track.
 */
public class Announcer {
    @SerializedName("id")
    private long id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar_url")
    private String avatarUrl;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
