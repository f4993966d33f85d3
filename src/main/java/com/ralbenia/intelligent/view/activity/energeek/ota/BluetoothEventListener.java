/*
 * Receives callbacks for incoming bytes, sent bytes and a lost connection.
 */
package com.ralbenia.intelligent.view.activity.energeek.ota;

public interface BluetoothEventListener {
    void onReceive(byte[] data);

    void onDataSent(byte[] data);

    void onConnectionLost();
}
