package com.galnevex.businesssdk.player.core;

import com.galnevex.businesssdk.player.entity.Playable;

/**
 * Callbacks of the audio player. onTrackStart and onTrackCompletion answer whether the player
 * should go on (start the track, move to the next one).
 */
public interface PlayerListener {
    boolean onTrackStart();

    void onTrackPause();

    void onTrackStop();

    boolean onTrackCompletion();

    void onListCompletion();

    void onTrackChanged(Playable playable, boolean isPlayEver);

    /**
     * @param bufferPercent buffered share of the track, 0 to 100
     * @param seconds       position in the track, in seconds
     */
    void onTrackProgress(int bufferPercent, int seconds);

    void onTrackBuffering(int percent);

    void onTrackStreamError(int what, int extra);
}
