package com.galnevex.businesssdk.player.core.local;

/**
 * A media player that plays one item at a time, in the platform MediaPlayer's terms. Positions
 * and durations are in milliseconds.
 */
public interface IMediaPlayer {
    void setDataSource(String path);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void seekTo(int msec);

    void release();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    void setVolume(float left, float right);

    void setSpeed(float speed);
}
