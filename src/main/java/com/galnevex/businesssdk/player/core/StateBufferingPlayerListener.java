/*
 * Adapts player callbacks to two coarse events, play and pause, and forwards each to a
 * PlayStateListener after the parent has updated its buffering model. Pause covers pause, stop and
 * stream errors, while completion reports nothing.
 */
package com.galnevex.businesssdk.player.core;

import com.galnevex.businesssdk.player.entity.Playable;

/**
 * 类描述 控制状态 [包括：播放、缓冲、暂停]的功能类
 */

public class StateBufferingPlayerListener extends BufferingPlayerListener {
    /**
     * Called without null checks on each play or pause event, so the constructor must receive a
     * non-null listener.
     */
    private final PlayStateListener playStateListener;

    public StateBufferingPlayerListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    @Override
    public void onTrackChanged(Playable playable, boolean playWhenReady) {
        super.onTrackChanged(playable, playWhenReady);
        // A track change reports play only when playback starts at once, and pause otherwise.
        if (playWhenReady) {
            playStateListener.onStatePlay();
        } else {
            playStateListener.onStatePause();
        }
    }

    /**
     * Parent bookkeeping still runs, but completion and start both return false here instead of
     * the parent's true.
     */
    @Override
    public boolean onTrackCompletion() {
        super.onTrackCompletion();
        return false;
    }

    @Override
    public void onTrackPause() {
        super.onTrackPause();
        playStateListener.onStatePause();
    }

    @Override
    public void onTrackProgress(int bufferingPercent, int playProgress) {
        super.onTrackProgress(bufferingPercent, playProgress);
    }

    @Override
    public boolean onTrackStart() {
        super.onTrackStart();
        playStateListener.onStatePlay();
        return false;
    }

    @Override
    public void onTrackStop() {
        super.onTrackStop();
        playStateListener.onStatePause();
    }

    @Override
    public void onTrackStreamError(int errorType, int errorCode) {
        super.onTrackStreamError(errorType, errorCode);
        playStateListener.onStatePause();
    }

    @Override
    public void onTrackBuffering(int mental) {
        super.onTrackBuffering(mental);
    }

    /**
     * Buffering changes computed by the parent are dropped, so users of this class see only play
     * and pause.
     */
    @Override
    public void onTrackBuffering(boolean buffering) {
    }

    public interface PlayStateListener {
        void onStatePlay();

        void onStatePause();
    }
}
