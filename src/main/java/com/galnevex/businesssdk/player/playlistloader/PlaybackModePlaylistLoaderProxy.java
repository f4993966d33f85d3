package com.galnevex.businesssdk.player.playlistloader;

import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaylistPage;

import java.util.List;

/**
 * Decides, for one playback order, which page is "previous" and which is "next", and moves the
 * page window when a page has loaded. loadMode tells the load in flight: 1 a page after the window,
 * 2 a page before it, 0 none.
 */
public abstract class PlaybackModePlaylistLoaderProxy {

    public final PlaylistPage playlistPage;
    public final BasePlaylistLoader playlistLoader;
    public int loadMode;

    public PlaybackModePlaylistLoaderProxy(PlaylistPage playPage, BasePlaylistLoader playlistLoader) {
        this.playlistPage = playPage;
        this.playlistLoader = playlistLoader;
    }

    public abstract void loadPreviousPage();

    public abstract void loadNextPage();

    public abstract boolean hasPreviousPage();

    public abstract boolean hasNextPage();

    public abstract void callLoadSuccess(List<Playable> data, int loadedPageIndex, boolean isAddToPlaylist);

    /** Orders a loaded page's items for this playback order, in place. */
    public abstract void convert(List<Playable> data);

    /** The window stays as it was, so the same page can be asked for again. */
    public void callLoadFailure() {
        loadMode = 0;
    }
}
