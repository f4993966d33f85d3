// Stand-in for the audio engine's voice-detector callback: frames and events of a recording.
package com.calverex.smart.audioengine.callback;

public interface ThingVoiceDetectorListener {
    void onVoiceDetected();

    void onVoiceData(byte[] data, int voiceLength, int pcmType);

    void onReachedFileEnd();

    void onVoiceEnd();

    void onErrorHappened(int error);
}
