package com.valvodex.ble.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.valvodex.ble.callback.BleScanDeviceCallBack;
import com.valvodex.ble.listener.BleDataListener;

/**
 * What the home screen and the device view models use of the BLE layer. Devices are addressed by
 * their MAC (sn); model is the advertised device name, which picks the UUID set.
 */
public interface BleApi {

    void init();

    BluetoothAdapter getBluetoothAdapter();

    boolean isBleEnable();

    void setBleDataListener(BleDataListener listener);

    /** null stops the reports. */
    void setWriteDataListener(com.valvodex.ble.listener.BleWriteDataListener listener);

    void setScanCallBack(BleScanDeviceCallBack callBack);

    void setScanEnable(boolean enable);

    void connect(BluetoothDevice device, String model);

    void connectDevice(BluetoothDevice device, String model);

    void connectClassic(BluetoothDevice device, String model);

    void disconnect(BluetoothDevice device, String model);

    void unbindDevice(BluetoothDevice device, String model);

    void clearConnection(String sn);

    void write(byte[] data, String sn);

    void sendData(byte[] data, String sn);

    void sendCommand(byte[] data, String sn);

    void writeWithPriority(byte[] data, String sn, int priority);

    void connectAndWrite(byte[] data, String sn);

    void setCommandTimeout(String sn, int timeout);

    /** The advertised names the BLE layer takes as its own devices. */
    java.util.List<String> getAllMatchDevices();

    void setAllMatchDevices(java.util.List<String> deviceNames);

    /**
     * Screens turn reconnecting off before a firmware upgrade. This layer never reconnects a
     * dropped device by itself, so there is nothing to switch.
     */
    default void setAutoReconnect(boolean enable) {
    }

    /**
     * Screens mark a device as upgrading while its firmware is sent. This layer writes every frame
     * as it comes and never reconnects by itself, so there is nothing to switch.
     */
    default void setOtaMode(String sn, boolean enable) {
    }
}
