// Stand-in for the JieLi OTA demo's "OTA ended" state (OTAEnd): code 0 is success, other codes are errors.
package com.jieli.otasdk.data.model.ota;

import android.bluetooth.BluetoothDevice;

public class OTAEnd extends OTAState {
    private final int code;
    private final String message;

    public OTAEnd(BluetoothDevice device, int code, String message) {
        super(OTA_STATE_END, device);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "OTAEnd(device=" + getDevice() + ", code=" + code + ", message=" + message + ")";
    }
}
