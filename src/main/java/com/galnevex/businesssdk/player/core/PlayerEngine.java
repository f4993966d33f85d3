/*
 * Declares the operations a player back end offers: transport controls, seeking, playlist and
 * media source management, playback mode, volume and speed, and queries for the current, previous
 * and next items and the playback position. Events reach callers through the listener given to
 * setListener, and an IAIDLInterceptor can be installed with setIInterceptor.
 */
package com.galnevex.businesssdk.player.core;

import com.galnevex.businesssdk.player.IAIDLInterceptor;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.SleepPlayInfo;

import java.util.List;

/**
 * 类描述 播放器引擎接口，责任是托管播放列表同时和底层播放框架交互
 */
public interface PlayerEngine {

    void prev();

    void play();

    void pause();

    void next();

    void seekTo(int position);

    void seekToId(String trackId);

    void skipTo(int progress, boolean autoPlay);

    boolean toggle();

    void stop();

    List<SleepPlayInfo> removeMediaSource(int removeIndex);

    List<SleepPlayInfo> addMediaSource(SleepPlayInfo mediaSource);

    void removeAllMediaSource();

    void setListener(PlayerListener listener);

    void setPlaylist(List<Playable> paramList);

    void addPlaylist(boolean append, List<Playable> paramList);

    PlaybackMode getPlaybackMode();

    void setPlaybackMode(PlaybackMode playbackMode);

    Playable getPrePlayable();

    Playable getCurrentPlayable();

    Playable getNextPlayable();

    int getCurrentPlayProgress();

    int getCurrentPlayDuration();

    int getCurrentPosition();

    boolean isPlayDuration();

    //true 播放中
    boolean isPlaying();

    int getPlaylistSize();

    List<Playable> getPlaylist();

    void setVolume(float leftVolume, float rightVolume);

    void setDeviceMuted(boolean muted);

    boolean isDeviceMuted();

    float getVolume();

    void setVolumeWithIndex(int index, float leftVolume, float rightVolume);

    float getVolumeWithIndex(int index);

    void setSpeed(float speed);

    float getSpeed();

    void setIInterceptor(IAIDLInterceptor interceptor);

    int getAudioSessionId();
}
