// Stand-in for the device SDK's answer to audio sent through to an earphone: its result code.
package com.calverex.smart.android.ble.api.audio;

public class AudioTransparentResult {
    public int code;

    @Override
    public String toString() {
        return "AudioTransparentResult{code=" + code + "}";
    }
}
