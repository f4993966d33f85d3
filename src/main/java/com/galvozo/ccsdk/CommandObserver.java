package com.galvozo.ccsdk;

import android.bluetooth.BluetoothDevice;

/**
 * Told when the phone's headset connection to one of our devices becomes active or goes away.
 */
public interface CommandObserver {
    void onHeadsetActivated(BluetoothDevice device);

    void onHeadsetDisconnected(BluetoothDevice device);
}
