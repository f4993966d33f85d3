/*
 * Pages through a playlist in reverse order, mirroring the normal proxy. Here "previous" extends
 * the window upward past endPageIndex with isAddToPlaylist true, and "next" extends it downward
 * below startPageIndex with false. For example, with window 3..3 of 5 pages, a next load fetches
 * page 2 and sets start to 2, while a previous load fetches page 4 and sets end to 4. convert
 * reverses a loaded list in place.
 */
package com.galnevex.businesssdk.player.playlistloader;

import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaylistPage;

import java.util.Collections;
import java.util.List;

public class ReversePlaybackModePlaylistLoaderProxy extends PlaybackModePlaylistLoaderProxy {

    public ReversePlaybackModePlaylistLoaderProxy(PlaylistPage playPage, BasePlaylistLoader playlistLoader) {
        super(playPage, playlistLoader);
    }

    @Override
    public void loadPreviousPage() {
        if (playlistPage.getEndPageIndex() >= playlistPage.getTotalPage())
            return;
        loadMode = 1;
        playlistLoader.loadData(playlistPage.getEndPageIndex() + 1, true);
    }

    @Override
    public void loadNextPage() {
        if (playlistPage.getStartPageIndex() <= 1)
            return;
        loadMode = 2;
        playlistLoader.loadData(playlistPage.getStartPageIndex() - 1, false);
    }

    @Override
    public boolean hasPreviousPage() {
        return playlistPage.getEndPageIndex() < playlistPage.getTotalPage();
    }

    @Override
    public boolean hasNextPage() {
        return playlistPage.getStartPageIndex() > 1;
    }

    @Override
    public void callLoadSuccess(List<Playable> data, int loadedPageIndex, boolean isAddToPlaylist) {
        if (isAddToPlaylist) {
            playlistPage.setEndPageIndex(loadedPageIndex);
            return;
        }
        playlistPage.setStartPageIndex(loadedPageIndex);
    }

    @Override
    public void convert(List<Playable> data) {
        // Reverses the caller's list in place rather than returning a copy.
        Collections.reverse(data);
    }
}
