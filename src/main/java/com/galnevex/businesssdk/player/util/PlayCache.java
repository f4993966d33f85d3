/*
 * Caches the current playlist, its page info, an album tag and a type byte in memory and mirrors
 * them to SharedPreferences as JSON and primitives. Setters and addPlaylist update the fields and
 * then write all four values. Getters load a field from preferences lazily, only while it is still
 * unset. The constructor preloads the list and type so they are ready after a restart.
 */
package com.galnevex.businesssdk.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaylistPage;
import com.galnevex.businesssdk.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayCache {
    private ArrayList<Playable> playableList;
    private PlaylistPage playlistPage;
    private String albumTag;
    /**
     * -1 marks "not yet loaded" for getType; a stored value of -1 is indistinguishable from unset.
     */
    private byte type = -1;
    private final SharedPreferences mSharedPreferences;

    /**
     * Replaces all four cached values and persists them together.
     */
    public void setPlaylist(List<Playable> list, PlaylistPage playlistPage, String albumTag, byte type) {
        this.playableList = getArrayList(list);
        this.playlistPage = playlistPage;
        this.albumTag = albumTag;
        this.type = type;
        saveToCache();

    }

    /**
     * Changes only the list. The page, tag and type kept in memory are written back unchanged.
     */
    public void setPlaylist(List<Playable> list) {
        this.playableList = getArrayList(list);
        saveToCache();
    }

    public PlayCache(Context context) {
        // Mode 0 is MODE_PRIVATE, so the preferences file belongs to this app.
        mSharedPreferences = context.getSharedPreferences("FmxosMusicPlayerHistory.conf", 0);
        getPlayableList();
        getType();
    }

    private ArrayList<Playable> getArrayList(List<Playable> playable) {
        if (playable == null) {
            return null;
        }
        if (playable instanceof ArrayList) {
            // An ArrayList is kept by reference, not copied, so later addPlaylist calls also
            // change the caller's list.
            return ((ArrayList<Playable>) playable);
        }
        return new ArrayList<>(playable);
    }

    private void saveToCache() {
        // apply() commits to memory at once and writes to disk in the background. Every save
        // rewrites all four keys.
        mSharedPreferences.edit()
                .putString("playlist", GsonHelper.toJson(playableList))
                .putString("playlistPage", GsonHelper.toJson(playlistPage))
                .putString("albumTag", albumTag)
                .putInt("type", type)
                .apply();
    }

    public void addPlaylist(boolean isFront, List<Playable> list) {
        if (isFront) {
            // Inserting at index 0 keeps the new items in their given order ahead of the existing
            // ones.
            playableList.addAll(0,list);
        } else {
            playableList.addAll(list);
        }
        saveToCache();
    }

    public String getAlbumTag() {
        if (albumTag == null) {
            albumTag = mSharedPreferences.getString("albumTag", null);
        }
        return albumTag;
    }

    public ArrayList<Playable> getPlayableList() {
        if (playableList == null) {
            String result = mSharedPreferences.getString("playlist", null);
            // A missing or empty stored value leaves the field null, so the next call reads
            // preferences again.
            if (TextUtils.isEmpty(result)) {
                return playableList;
            }
            playableList = getArrayList(GsonHelper.fromJsonArray(result, Playable.class));
        }
        return playableList;
    }

    public PlaylistPage getPlaylistPage() {
        if (playlistPage == null) {
            String result = mSharedPreferences.getString("playlistPage", null);
            if (TextUtils.isEmpty(result)) {
                return playlistPage;
            }
            playlistPage = GsonHelper.fromJson(result, PlaylistPage.class);
        }
        return playlistPage;
    }

    public byte getType() {
        if (type == -1) {
            // The stored int is narrowed back to a byte, matching how setPlaylist saved it.
            type = (byte) mSharedPreferences.getInt("type", -1);
        }
        return type;
    }

}
