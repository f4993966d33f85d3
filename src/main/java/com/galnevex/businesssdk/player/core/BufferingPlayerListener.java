/*
 * Keeps a small model of playback (playing flag, duration, progress, buffered percent) that each
 * player callback updates, and after every event recomputes whether the track is waiting for data.
 * Subclasses get the abstract onTrackBuffering(boolean) only when that answer flips, never for
 * repeated equal results.
 */
package com.galnevex.businesssdk.player.core;

import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.galnevex.businesssdk.player.entity.Playable;

/**
 * Derives a buffering state from playback events and reports changes through {@link #onTrackBuffering(boolean)}.
 */

public abstract class BufferingPlayerListener implements PlayerListener {
    private boolean isBuffering = false;
    /**
     * Seeded from the player's current state when the listener is built, so an instance attached
     * mid-playback starts out as playing.
     */
    private boolean isPlaying = FxPlayerManager.sIsPlaying();
    /**
     * Stays false until a track change, progress or buffering event arrives; until then the state
     * is never reported as buffering.
     */
    private boolean hasInit = false;
    private int trackDuration;
    private int trackBufferingPercent;
    private int trackProgress;

    @Override
    public void onTrackChanged(Playable playable, boolean playWhenReady) {
        isPlaying = playWhenReady;
        trackDuration = 0;
        trackProgress = 0;
        trackBufferingPercent = 0;
        hasInit = true;
        calcBufferingState();
    }

    @Override
    public boolean onTrackCompletion() {
        isPlaying = false;
        calcBufferingState();
        return true;
    }

    @Override
    public void onTrackPause() {
        isPlaying = false;
        calcBufferingState();
    }

    @Override
    public void onTrackProgress(int bufferingPercent, int playProgress) {
        trackBufferingPercent = bufferingPercent;
        trackProgress = playProgress;
        // The player's duration is divided by 1000 to share units with the progress value, so a
        // reading of 200000 gives 200.
        trackDuration = FxPlayerManager.sGetCurrentPlayDuration() / 1000;
        hasInit = true;
        calcBufferingState();
    }

    @Override
    public boolean onTrackStart() {
        isPlaying = true;
        calcBufferingState();
        return true;
    }

    @Override
    public void onTrackStop() {
        isPlaying = false;
        calcBufferingState();
    }

    @Override
    public void onTrackStreamError(int errorType, int errorCode) {
        isPlaying = false;
        calcBufferingState();
    }

    @Override
    public void onListCompletion() {

    }

    @Override
    public void onTrackBuffering(int mental) {
        trackBufferingPercent = mental;
        hasInit = true;

        calcBufferingState();
    }

    private void calcBufferingState() {
        boolean buffering;
        // Example: duration 200 and 50% buffered give a buffered position of 100. At progress 90,
        // 95 < 100, so it is not buffering. At progress 96, 101 is not below 100, so buffering is
        // reported. While playing, an unknown duration or an empty buffer counts as buffering.
        if (!isPlaying || !hasInit) {
            buffering = false;
        } else if (trackBufferingPercent <= 0 || trackDuration <= 0) {
            buffering = true;
        } else if (trackBufferingPercent >= 98
                || trackProgress + 5 < (int) (trackBufferingPercent * 0.01f * trackDuration)) {
            // enough data buffered ahead of the current position (more than 5 seconds)
            buffering = false;
        } else {
            buffering = true;
        }

        if (isBuffering != buffering) {
            isBuffering = buffering;
            onTrackBuffering(buffering);
        }
    }

    public abstract void onTrackBuffering(boolean buffering);
}
