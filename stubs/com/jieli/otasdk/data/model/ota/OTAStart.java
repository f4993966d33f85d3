// Stand-in for the JieLi OTA demo's "OTA started" state (OTAStart).
package com.jieli.otasdk.data.model.ota;

import android.bluetooth.BluetoothDevice;

public class OTAStart extends OTAState {
    public OTAStart(BluetoothDevice device) {
        super(OTA_STATE_START, device);
    }

    @Override
    public String toString() {
        return "OTAStart(device=" + getDevice() + ")";
    }
}
