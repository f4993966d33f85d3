// Stand-in for the JieLi OTA demo's "device must be reconnected" state (OTAReconnect).
package com.jieli.otasdk.data.model.ota;

import android.bluetooth.BluetoothDevice;

public class OTAReconnect extends OTAState {
    private final String reconnectAddr;
    private final boolean isNewReconnectWay;

    public OTAReconnect(BluetoothDevice device, String reconnectAddr, boolean isNewReconnectWay) {
        super(OTA_STATE_RECONNECT, device);
        this.reconnectAddr = reconnectAddr;
        this.isNewReconnectWay = isNewReconnectWay;
    }

    public String getReconnectAddr() {
        return reconnectAddr;
    }

    public boolean isNewReconnectWay() {
        return isNewReconnectWay;
    }
}
