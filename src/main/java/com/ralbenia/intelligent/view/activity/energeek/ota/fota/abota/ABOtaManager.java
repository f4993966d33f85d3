/*
 * Variant of OtaManager that hands every incoming byte array to its listener unprocessed; start
 * begins by requesting the firmware version.
 */
package com.ralbenia.intelligent.view.activity.energeek.ota.fota.abota;

import com.ralbenia.intelligent.view.activity.energeek.ota.fota.manager.OtaManager;

public class ABOtaManager extends OtaManager {
    public final EventListener eventListener;

    public ABOtaManager(EventListener eventListener) {
        super(eventListener);
        this.eventListener = eventListener;
    }

    public void start() {
        requestFirmwareVersion();
    }

    @Override
    public void onData(byte[] data) {
        // After the inherited stopped flag is set, incoming data is dropped.
        if (stopped) return;
        eventListener.onDataReceived(data);
    }

    public interface EventListener extends OtaManager.EventListener {
        void onDataReceived(byte[] data);
    }
}
