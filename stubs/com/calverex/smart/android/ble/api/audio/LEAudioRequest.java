// Stand-in for the device SDK's earphone audio request: the command that audio sent to an earphone
// carries.
package com.calverex.smart.android.ble.api.audio;

public class LEAudioRequest {
    public enum RequestCmd {
        START_SPEECH,
        PROVIDE_SPEECH,
        ENDPOINT_SPEECH,
        STOP_SPEECH
    }
}
