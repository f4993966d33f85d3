// Stand-in for the device SDK's earphone audio listener: the audio frames and speech events an
// earphone sends.
package com.calverex.smart.android.ble.api.audio;

public interface OnAudioStatusListener {
    void onReceiveAudioData(int version, String devId, ThingLEAudioDataArgs data);

    void onAudioStartSpeech(int version, String devId, ThingLEAudioStartArgs startArgs);

    void onAudioStopSpeech(int version, String devId, String dialogId);

    void onAudioEndpointSpeech(int version, String devId, String dialogId);

    void onAudioRecognitionResult(int version, String devId, String dialogId, int code);

    void onAudioProvideSpeech(int version, String devId, ThingLEAudioProvideArgs provideArgs);
}
