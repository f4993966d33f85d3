/*
 * Handles classic discovery broadcasts by turning each found device that has a name into a device
 * record. The record's protocol and address field follow the manager's current mode. Devices whose
 * type bits do not fit that mode are dropped before they reach the listener.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.scan;

import static android.content.ContentValues.TAG;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralbenia.intelligent.otatwo.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.otatwo.besota.sdk.utils.DeviceProtocol;

/**
 * 传统蓝牙扫描监听
 */
class BesScanManager$2 extends BroadcastReceiver {
    public BesScanManager manager;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only ACTION_FOUND is acted on; any other action delivered to this receiver falls through
        // and does nothing.
        switch (action) {
            case BluetoothDevice.ACTION_FOUND:
                // 从 Intent 中获取 BluetoothDevice 对象
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i(TAG, "onScanResult spp: --------"+device+device.getName());
                // Unnamed devices are skipped, so a record is never built without a name.
                if (device.getName()!=null) {
                    // 发现设备
                    HmDevice hmDevice = new HmDevice();
                    hmDevice.setDeviceName(device.getName());
                    // The device type is a bit set, so a dual-mode device with both the LE and
                    // classic bits passes either check; for example, DUAL masked with LE is
                    // nonzero, so the device is kept in BLE mode.
                    if (BesScanManager.getProtocol(manager) == DeviceProtocol.PROTOCOL_BLE && (device.getType() & BluetoothDevice.DEVICE_TYPE_LE) != 0) {
                        hmDevice.setPreferredProtocol(DeviceProtocol.PROTOCOL_BLE);
                        hmDevice.setBleAddress(device.getAddress());
                    } else if (BesScanManager.getProtocol(manager) == DeviceProtocol.PROTOCOL_SPP && (device.getType() & BluetoothDevice.DEVICE_TYPE_CLASSIC) != 0) {
                        hmDevice.setPreferredProtocol(DeviceProtocol.PROTOCOL_SPP);
                        hmDevice.setDeviceMAC(device.getAddress());
                    } else {
                        // A device of the wrong type for the current mode is dropped silently,
                        // without reaching the listener.
                        return;
                    }
                    // When the broadcast carries no RSSI extra, -100 is used instead.
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -100);
                    // 在此处处理发现的设备
                    hmDevice.setRssi(rssi);
                    if (BesScanManager.getListener(manager)!=null){
                        BesScanManager.getListener(manager).onDeviceFound(hmDevice);
                    }
                }
                break;
        }
    }
}
