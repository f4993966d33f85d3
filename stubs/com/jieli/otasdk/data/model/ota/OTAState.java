// Stand-in for the JieLi OTA demo's OTA state records (OTAState): 0 end, 1 start, 2 working, 3 reconnect.
package com.jieli.otasdk.data.model.ota;

import android.bluetooth.BluetoothDevice;

public abstract class OTAState {
    public static final int OTA_STATE_END = 0;
    public static final int OTA_STATE_START = 1;
    public static final int OTA_STATE_WORKING = 2;
    public static final int OTA_STATE_RECONNECT = 3;

    private final int state;
    private final BluetoothDevice device;

    protected OTAState(int state, BluetoothDevice device) {
        this.state = state;
        this.device = device;
    }

    public int getState() {
        return state;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
