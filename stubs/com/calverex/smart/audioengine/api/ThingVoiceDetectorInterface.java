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
}
