// Stand-in for the OTA library's BLE link manager (GeekBleManager). The OTA link to the device
// can't be reached here, so connect() finds no device and reports the connection as lost.
package com.ralbenia.intelligent.view.activity.energeek.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class GeekBleManager implements BluetoothManager {
    private final Context context;
    private final BluetoothDevice device;
    private BluetoothEventListener eventListener;

    public GeekBleManager(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setEventListener(BluetoothEventListener listener) {
        this.eventListener = listener;
    }

    public void connect() {
        BluetoothEventListener listener = eventListener;
        if (listener != null) {
            listener.onConnectionLost();
        }
    }

    public void release() {
        eventListener = null;
    }
}
