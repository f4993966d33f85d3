/*
 * Pages through a playlist in natural order. A previous load asks for the page before the window's
 * start with isAddToPlaylist true, and a next load asks for the page after its end with false.
 * callLoadSuccess uses that flag to decide which edge of the window to move. For example, with
 * window 2..3 of 5 pages, a previous load fetches page 1 and sets start to 1, and a next load
 * fetches page 4 and sets end to 4.
 */
package com.galnevex.businesssdk.player.playlistloader;

import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaylistPage;

import java.util.List;

public class NormalPlaybackModePlaylistLoaderProxy extends PlaybackModePlaylistLoaderProxy {

    public NormalPlaybackModePlaylistLoaderProxy(PlaylistPage playPage, BasePlaylistLoader playlistLoader) {
        super(playPage, playlistLoader);
    }

    @Override
    public void loadPreviousPage() {
        if (playlistPage.getStartPageIndex() <= 1)
            return;
        loadMode = 2;
        playlistLoader.loadData(playlistPage.getStartPageIndex() - 1, true);
    }

    @Override
    public void loadNextPage() {
        if (playlistPage.getEndPageIndex() >= playlistPage.getTotalPage())
            return;
        loadMode = 1;
        playlistLoader.loadData(playlistPage.getEndPageIndex() + 1, false);
    }

    @Override
    public boolean hasPreviousPage() {
        return playlistPage.getStartPageIndex() > 1;
    }

    @Override
    public boolean hasNextPage() {
        return playlistPage.getEndPageIndex() < playlistPage.getTotalPage();
    }

    @Override
    public void callLoadSuccess(List<Playable> data, int loadedPageIndex, boolean isAddToPlaylist) {
        if (isAddToPlaylist) {
            playlistPage.setStartPageIndex(loadedPageIndex);
            return;
        }
        playlistPage.setEndPageIndex(loadedPageIndex);
    }

    /**
     * Natural order needs no reordering, so the list is left as loaded.
     */
    @Override
    public void convert(List<Playable> data) {

    }
}
