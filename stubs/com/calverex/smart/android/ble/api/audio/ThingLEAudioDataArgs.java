// Stand-in for the device SDK's earphone audio frame: the encoded audio bytes.
package com.calverex.smart.android.ble.api.audio;

public class ThingLEAudioDataArgs {
    public byte[] audioData;

    public byte[] getAudioData() {
        return audioData;
    }
}
