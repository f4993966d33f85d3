/*
 * Receives BLE scan results and reports each named device to the listener with its address and
 * RSSI. It also counts these results so that the manager's periodic restart timer knows when to
 * stop. Scan failures are forwarded as the numeric error code in text form.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.scan;

import static android.content.ContentValues.TAG;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.ralbenia.intelligent.otatwo.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.otatwo.besota.sdk.utils.DeviceProtocol;

/**
 * ble蓝牙 扫描监听
 */
class BesScanManager$3 extends ScanCallback {
    public BesScanManager manager;
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        Log.i(TAG, "onScanResult ble: --------"+result.getDevice()+result.getDevice().getName());
        HmDevice hmDevice = new HmDevice();
        if (result.getDevice().getName()!=null){
            // Each named result, including repeats of the same device, raises the count that
            // startScanTimer compares with 3.
            BesScanManager.setScanCount(manager, BesScanManager.getScanCount(manager)+1);
            hmDevice.setDeviceName(result.getDevice().getName());
            hmDevice.setPreferredProtocol(DeviceProtocol.PROTOCOL_BLE);
            hmDevice.setBleAddress(result.getDevice().getAddress());
            hmDevice.setRssi(result.getRssi());
            if (BesScanManager.getListener(manager)!=null){
                BesScanManager.getListener(manager).onDeviceFound(hmDevice);
            }
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        Log.i(TAG, "onScanFailed: -----"+errorCode);
        if (BesScanManager.getListener(manager)!=null) {
            // The error code travels through onDeviceName as text; for example, code 2 becomes the
            // string "2".
            BesScanManager.getListener(manager).onDeviceName(""+errorCode);
        }
    }
}
