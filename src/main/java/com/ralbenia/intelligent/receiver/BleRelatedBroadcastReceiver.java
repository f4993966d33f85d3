/*
 * Receives app broadcasts about a Bluetooth connection and forwards connect or disconnect events
 * to a listener. It acts only on intents whose device_sn extra matches the serial given at
 * construction.
 */
package com.ralbenia.intelligent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BleRelatedBroadcastReceiver extends BroadcastReceiver {
    public String deviceSn;
    public OnBleConnectStateListener listener;
    public BleRelatedBroadcastReceiver(String deviceSn) {
        this.deviceSn = deviceSn;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String adress = intent.getStringExtra("device_sn");
        // A missing device_sn extra yields null, which never matches, so such intents are ignored.
        if (deviceSn.equals(adress)) {
            switch (action) {
                case "send_connect_state":
                    // The helper clears the listener before unregistering, so each callback is
                    // null-checked.
                    if (listener != null) {
                        listener.onConnected();
                    }
                    break;
                case "send_disConnect_state":
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    break;
                default:
            }

        }
    }

    public void setOnBleConnectStateListener(OnBleConnectStateListener listener) {
        this.listener = listener;
    }

    public interface OnBleConnectStateListener {
        void onConnected();
        void onDisconnected();
    }
}
