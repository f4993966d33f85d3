// Stand-in for the audio engine's native audio controller: there is no engine library here, so no
// controller is ever created (create gives the null handle 0) and every call on a handle fails with -1.
package com.calverex.smart.audioengine.jni;

import com.calverex.smart.audioengine.callback.ThingAudioControllerListener;

public final class ThingAudioControllerJni {
    private static final int NO_ENGINE = -1;

    private ThingAudioControllerJni() {
    }

    public static long create(ThingAudioControllerListener listener, String name) {
        return 0;
    }

    public static int destroy(long handle) {
        return NO_ENGINE;
    }

    public static int setRecordParameters(long handle, int sampleRate, int channels) {
        return NO_ENGINE;
    }

    public static int getRecordSampleRateHz(long handle) {
        return NO_ENGINE;
    }

    public static int startRecord(long handle) {
        return NO_ENGINE;
    }

    public static int stopRecord(long handle) {
        return NO_ENGINE;
    }

    public static boolean isRecording(long handle) {
        return false;
    }

    public static int setPlaybackParameters(long handle, int sampleRate, int channels) {
        return NO_ENGINE;
    }

    public static int getPlaybackSampleRateHz(long handle) {
        return NO_ENGINE;
    }

    public static int startPlayback(long handle) {
        return NO_ENGINE;
    }

    public static int stopPlayback(long handle) {
        return NO_ENGINE;
    }

    public static boolean isPlaying(long handle) {
        return false;
    }

    public static int enableMockCapture(long handle, String filePath, int sampleRate, int channels) {
        return NO_ENGINE;
    }

    public static int disableMockCapture(long handle) {
        return NO_ENGINE;
    }

    public static int enableMockPlayback(long handle, String filePath, int sampleRate, int channels) {
        return NO_ENGINE;
    }

    public static int disableMockPlayback(long handle) {
        return NO_ENGINE;
    }
}
