// Stand-in for the device SDK's earphone audio listener of one earbud (its uuid): the data points,
// audio frames and speech events it sends.
package com.calverex.smart.android.ble.api.audio;

public interface OnAudioStatusListenerWithUuid {
    void onDpsUpdate(String devId, String uuid, String dps);

    void onReceiveAudioData(int version, String devId, String uuid, ThingLEAudioDataArgs data);

    void onAudioStartSpeech(int version, String devId, String uuid, ThingLEAudioStartArgs startArgs);

    void onAudioStopSpeech(int version, String devId, String uuid, String dialogId);

    void onAudioEndpointSpeech(int version, String devId, String uuid, String dialogId);

    void onAudioRecognitionResult(int version, String devId, String uuid, String dialogId, int code);

    void onAudioProvideSpeech(int version, String devId, String uuid, ThingLEAudioProvideArgs provideArgs);
}
