package com.base.baseus.widget.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.orhanobut.logger.Logger;
import com.yqritc.scalablevideoview.ScalableVideoView;

/**
 * The video view of the device screens and guides: plays one local file or URL, optionally
 * looping, and tells a listener when the clip is prepared and when it ends.
 */
public class MyVideoView extends ScalableVideoView {

    public interface OnMediaStateNotifyListener {
        void onPrepared();

        void onCompleted();
    }

    private boolean prepared;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Plays the clip at path from the start, looping or once. An empty path does nothing. */
    public void play(String path, boolean looping) {
        start(path, looping, null);
    }

    /** Plays the clip at path once, telling listener when it is prepared and when it has ended. */
    public void play(String path, OnMediaStateNotifyListener listener) {
        start(path, false, listener);
    }

    public void playVideo(String path, boolean looping) {
        play(path, looping);
    }

    public void startPlay(String path, boolean looping) {
        play(path, looping);
    }

    /** Stops and releases the current clip. */
    public void stopVideo() {
        if (isPlaying()) {
            stop();
        }
        release();
        prepared = false;
    }

    /** Whether the current clip has been prepared and can be started, paused or stopped. */
    public boolean isPrepared() {
        return prepared && getMediaPlayer() != null;
    }

    private void start(String path, boolean looping, OnMediaStateNotifyListener listener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        prepared = false;
        try {
            setDataSource(path);
            setLooping(looping);
            setOnCompletionListener(mp -> {
                if (listener != null) {
                    listener.onCompleted();
                }
            });
            prepareAsync(mp -> {
                prepared = true;
                mp.start();
                if (listener != null) {
                    listener.onPrepared();
                }
            });
        } catch (Exception e) {
            Logger.d("MyVideoView cannot play " + path + ": " + e);
            release();
        }
    }
}
