package com.galnevex.businesssdk.player.exception;

/**
 * Raised by a playlist loader when a page comes back empty: the list has no more tracks.
 */
public class PlaylistLoadMoreEndException extends RuntimeException {
    public PlaylistLoadMoreEndException() {
        super("playlist has no more tracks");
    }
}
