/*
 * Plays bundled MP3 ringtones from the app's assets through one MediaPlayer held by a lazily
 * created singleton. Each play overload fills in a context and defaults, then startPlayback opens
 * the asset with getRingDescriptor, stops current playback, raises the alarm stream to full volume
 * and builds a player. The mediaPlayer field is the shared state. It is cleared when playback
 * completes, when preparing fails, or when stop finds it playing, and a new player is created only
 * while it is null.
 */
package com.base.valvodex.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.base.baseus.base.application.BaseApplication;
import com.orhanobut.logger.Logger;

import java.io.IOException;

public class RingPlayManager {
    public static RingPlayManager instance;
    public MediaPlayer mediaPlayer = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static RingPlayManager getInstance() {
        if (instance == null) {
            instance = new RingPlayManager();
        }
        return instance;
    }

    /**
     * Returns an open descriptor that the caller must close, or null after logging when an asset
     * cannot be opened.
     */
    public final AssetFileDescriptor getRingDescriptor(int ringType) {
        AssetFileDescriptor fileDescriptor;
        Context context = BaseApplication.getCompanionContext();
        AssetManager assetManager = context.getAssets();
        try {
            // The default ring is opened first so that types outside 1 to 4 still get a
            // descriptor; for 1 to 4 it is closed and replaced. For example, ringType 0 yields
            // default_ring and ringType 3 yields limpid_ring.
            fileDescriptor = assetManager.openFd("mp3/default_ring.mp3");
            if (ringType >= 1 && ringType <= 4) {
                fileDescriptor.close();
            }
            switch (ringType) {
                case 1:
                    fileDescriptor = assetManager.openFd("mp3/default_ring.mp3");
                    break;
                case 2:
                    fileDescriptor = assetManager.openFd("mp3/electron_ring.mp3");
                    break;
                case 3:
                    fileDescriptor = assetManager.openFd("mp3/limpid_ring.mp3");
                    break;
                case 4:
                    fileDescriptor = assetManager.openFd("mp3/hearing_health_ring.mp3");
                    break;
            }
            return fileDescriptor;
        } catch (IOException e) {
            Logger.d(e.toString());
            return null;
        }
    }

    public void play(int ringType, boolean looping) {
        Context context = BaseApplication.getCompanionContext();
        startPlayback(context, ringType, looping, AudioManager.STREAM_ALARM, null);
    }

    public void play(int ringType, boolean looping, int streamType, OnPlayStateChangeListener onPlayStateChangeListener) {
        Context context = BaseApplication.getCompanionContext();
        startPlayback(context, ringType, looping, streamType, onPlayStateChangeListener);
    }

    public void play(Context context, int ringType) {
        startPlayback(context, ringType, true, AudioManager.STREAM_ALARM, null);
    }

    public final void startPlayback(Context context, int ringType, boolean looping, int streamType, OnPlayStateChangeListener onPlayStateChangeListener) {
        AssetFileDescriptor fileDescriptor = getRingDescriptor(ringType);
        // When the asset cannot be opened, the method returns before stop, so any current ring
        // keeps playing.
        if (fileDescriptor == null) {
            return;
        }
        // A new player is built below only if mediaPlayer is null after this, and stop clears it
        // only when it was playing.
        stop();
        // Volume is raised on the alarm stream whatever streamType is passed in.
        setMaxVolume(context);

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setAudioStreamType(streamType);
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                mediaPlayer.setLooping(looping);
                // On completion the player is released and the field is cleared so the next call
                // can build a new one, and the listener gets state 1; with looping on, completion
                // is not reached.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                        mediaPlayer = null;
                        if (onPlayStateChangeListener != null) {
                            onPlayStateChangeListener.onPlayStateChanged(1);
                        }
                    }
                });
                // prepare runs synchronously, so start is called only once the data source is
                // ready.
                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (IOException e) {
                // The partly built player is released and the field cleared so a later call can
                // try again.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // MediaPlayer leaves closing the descriptor to the caller once setDataSource returns; it
        // is closed here even when no new player was built.
        try {
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the alarm stream to its maximum with flags 0, so no volume UI is shown.
     */
    public final void setMaxVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, ringMax, 0);
    }

    /**
     * Only a playing player is stopped, reset and released; otherwise mediaPlayer is left
     * unchanged.
     */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Receives a playback state code; this class reports only 1, on completion.
     */
    public interface OnPlayStateChangeListener {
        void onPlayStateChanged(int playState);
    }
}
