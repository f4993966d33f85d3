package com.valvodex.ble.listener;

/**
 * Settled on/off changes of the phone's Bluetooth adapter.
 */
public interface BleStateCallBack {

    void onBleOpen();

    void onBleClose();
}
