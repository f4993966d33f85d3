// Stand-in for the OTA library's AB upgrade engine (ABOta). The firmware transfer runs over the
// library's BLE link, which finds no device here: the engine keeps what it is given and sends
// nothing, so no upgrade event is ever reported.
package com.ralbenia.intelligent.view.activity.energeek.ota.fota.abota;

import android.util.Pair;

import com.ralbenia.intelligent.view.activity.energeek.ota.GeekBleManager;

public class ABOta {
    private EventListener eventListener;
    private GeekBleManager bleManager;
    private byte[] firmwareData;

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public void setBleManager(GeekBleManager manager) {
        this.bleManager = manager;
    }

    public void setFirmwareData(byte[] data) {
        this.firmwareData = data;
    }

    public void startOta() {
    }

    public void prepareUpgrade() {
    }

    public void sendNextPacket() {
    }

    public void handleReceivedData(byte[] data) {
    }

    /** Upgrade events of the engine. */
    public interface EventListener {
        void onReceiveChannel(boolean isLeftChannel);

        void onReceiveVersion(int version);

        void onProgressChanged(Pair<Integer, String> progress);

        void onReadyToUpgrade();

        void onReceiveTwsInfo(boolean isTws, boolean isTwsConnected);

        void onStatusChanged(int status, int value);
    }
}
