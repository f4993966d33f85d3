/*
 * Requests or releases transient audio focus on the music stream through the system AudioManager,
 * and reports whether the system granted the change.
 */
package com.ralbenia.intelligent.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {
    // Focus changes are not handled
    public static final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {};

    /**
     * 申请或者释放音频焦点
     * @param focus  true 申请  false 释放
     * @param context  上下文
     */
    public static boolean setAudioFocus(boolean focus, Context context){

        AudioManager audioManager =(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (focus) {
            int request = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            return request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            // Abandoning focus must pass the same listener instance used in the request, which is
            // why a single static listener is shared.
            int request = audioManager.abandonAudioFocus(focusListener);
            return request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }
}
