/*
 * Declares static native methods for a voice detector that lives in native code and is named by
 * the long handle that create() returns. Every other method takes that handle, and start and
 * startPlayback also pass listener objects to the native side.
 */
package com.calverex.smart.audioengine.jni;

import androidx.annotation.Keep;

import com.calverex.smart.audioengine.callback.ThingPlayerListener;
import com.calverex.smart.audioengine.callback.ThingVoiceDetectorListener;

/**
 * JNI bridge to the native voice detector.
 */
@Keep
public class ThingVoiceDetectorJni {
    public static final int AUDIO_PCM = 0;
    public static final int AUDIO_PCMU = 1;
    /**
     * The level codes are not ordered by name: VERYLOW is 0, rising to HIGH at 3, and ZERO takes
     * 4, so ZERO is not the lowest value.
     */
    public static final int VAD_LEVEL_HIGH = 3;
    public static final int VAD_LEVEL_LOW = 1;
    public static final int VAD_LEVEL_MEDIUM = 2;
    public static final int VAD_LEVEL_VERYLOW = 0;
    public static final int VAD_LEVEL_ZERO = 4;

    /**
     * Callers hold the returned handle, pass it to each call below, and hand it to destroy() when
     * finished.
     */
    public static native long create();

    public static native int destroy(long handle);

    public static native int enableAudioArichmetic(long handle, String json);

    public static native int initWithJson(long handle, String json);

    public static native int initialize(
            long handle,
            int bps,
            int samp,
            int channel,
            int aecMode,
            int vadLevel,
            int agcMaxgain,
            int agcTarget,
            int agcMode);

    public static native int setPreferredInputDevice(long handle, int devId);

    public static native int setPreferredOutputDevice(long handle, int devId);

    public static native int start(long handle, ThingVoiceDetectorListener listener);

    public static native int startPlayback(long handle, ThingPlayerListener player);

    public static native int stop(long handle);

    public static native int stopPlayback(long handle);
}
