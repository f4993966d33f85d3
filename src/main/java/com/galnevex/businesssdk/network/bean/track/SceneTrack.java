package com.galnevex.businesssdk.network.bean.track;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the batch track query: the tracks asked for.
 */
public class SceneTrack {
    @SerializedName("tracks")
    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
