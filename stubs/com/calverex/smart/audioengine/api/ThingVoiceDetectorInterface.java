// Stand-in for the audio engine's voice detector (phone microphone capture with 3A).
package com.calverex.smart.audioengine.api;

import com.calverex.smart.audioengine.callback.ThingVoiceDetectorListener;

public interface ThingVoiceDetectorInterface {
    int create();

    int initialize(String config);

    int enableAudioArichmetic(String config);

    int setPreferredInputDevice(int input);

    int start(ThingVoiceDetectorListener listener);

    int stop();

    int destroy();

    /** Routes playback to an output device; no native engine here, so it answers -1. */
    default int setPreferredOutputDevice(int output) {
        return -1;
    }

    /** Starts playing what the listener hands over; no native engine here, so nothing plays (-1). */
    default int startPlayback(com.calverex.smart.audioengine.callback.ThingPlayerListener listener) {
        return -1;
    }
}
