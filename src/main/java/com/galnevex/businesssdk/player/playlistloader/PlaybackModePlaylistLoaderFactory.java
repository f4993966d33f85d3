package com.galnevex.businesssdk.player.playlistloader;

import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.PlaylistPage;

/**
 * Picks the page proxy for the playback mode: reverse order pages backwards, every other mode
 * forwards.
 */
public final class PlaybackModePlaylistLoaderFactory {

    private PlaybackModePlaylistLoaderFactory() {
    }

    public static PlaybackModePlaylistLoaderProxy create(PlaybackMode mode, PlaylistPage startPage,
                                                         BasePlaylistLoader playlistLoader) {
        if (mode == PlaybackMode.REVERSE) {
            return new ReversePlaybackModePlaylistLoaderProxy(startPage, playlistLoader);
        }
        return new NormalPlaybackModePlaylistLoaderProxy(startPage, playlistLoader);
    }
}
