/*
 * Reports Bluetooth devices that are already connected on a profile proxy to the manager's
 * listener, turning each one into an SPP device record when the manager is in SPP mode. The proxy
 * arrives through the service-connection callback, so results reach the listener only after the
 * profile binds.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.ralbenia.intelligent.otatwo.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.otatwo.besota.sdk.utils.DeviceProtocol;

import java.util.List;

/**
 * 扫描SPP类型的已连接蓝牙设备 监听
 */
class BesScanManager$1 implements BluetoothProfile.ServiceListener {
    public BesScanManager manager;
    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // Only devices connected at the moment the proxy binds are reported here.
        List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
        if (connectedDevices != null && connectedDevices.size() > 0) {
            // In any other protocol mode the connected list is ignored, so BLE mode gets nothing
            // from this path.
            if (BesScanManager.getProtocol(manager) == DeviceProtocol.PROTOCOL_SPP) {
                for (BluetoothDevice device : connectedDevices) {
                    // No RSSI is set on these records, unlike scan results.
                    HmDevice hmDevice = new HmDevice();
                    hmDevice.setDeviceName(device.getName());
                    hmDevice.setPreferredProtocol(DeviceProtocol.PROTOCOL_SPP);
                    hmDevice.setDeviceMAC(device.getAddress());
                    if (BesScanManager.getListener(manager) != null) {
                        BesScanManager.getListener(manager).onDeviceFound(hmDevice);
                    }
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {

    }
}
