package com.valvodex.ble.listener;

/**
 * Told the outcome of each GATT write: the device address, whether the write succeeded, and the
 * UUID of the characteristic written.
 */
public interface BleWriteDataListener {

    void onWriteData(String address, boolean success, String tag);
}
