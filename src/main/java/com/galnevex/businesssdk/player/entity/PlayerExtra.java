package com.galnevex.businesssdk.player.entity;

import com.galnevex.businesssdk.network.bean.album.Album;

/**
 * What a playlist was loaded from: the album, its paging and the source type. The tag
 * (album id and type) tells whether a new playlist is the one already playing.
 */
public class PlayerExtra {
    private final Album album;
    private final PlaylistPage playlistPage;
    private final String albumId;
    private final byte type;

    public PlayerExtra(Album album, PlaylistPage playlistPage, String albumId, byte type) {
        this.album = album;
        this.playlistPage = playlistPage;
        this.albumId = albumId;
        this.type = type;
    }

    public static String getTag(String albumId, byte type) {
        return albumId + "_" + type;
    }

    public String getTag() {
        return getTag(albumId, type);
    }

    public Album getAlbum() {
        return album;
    }

    public PlaylistPage getPlaylistPage() {
        return playlistPage;
    }

    public String getAlbumId() {
        return albumId;
    }

    public byte getType() {
        return type;
    }
}
