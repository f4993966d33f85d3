package com.valvodex.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valvodex.ble.api.BleApi;
import com.valvodex.ble.callback.BleScanDeviceCallBack;
import com.valvodex.ble.listener.BleDataListener;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry point of the BLE layer. It keeps the app-level switches (enabled, scanning, auto connect)
 * and per-device write settings, and hands the GATT work to BletoothManager.
 */
public class Ble implements BleApi {

    private static volatile Ble instance;

    private final BletoothManager manager = BletoothManager.getInstance();

    /**
     * Largest payload per write for a device; longer data goes out in pieces of this size.
     */
    private final Map<String, Integer> writeLengths = new ConcurrentHashMap<>();

    /**
     * Time a device is given to answer one command, in milliseconds.
     */
    private final Map<String, Integer> commandTimeouts = new ConcurrentHashMap<>();

    public static Ble getInstance() {
        if (instance == null) {
            synchronized (Ble.class) {
                if (instance == null) {
                    instance = new Ble();
                }
            }
        }
        return instance;
    }

    public static BleApi getApi() {
        return getInstance();
    }

    public static BleApi getBleApi() {
        return getInstance();
    }

    public void init(Context context) {
        BleToolManager.getInstance().init(context);
        manager.init(context);
    }

    /**
     * Re-reads the adapter through the context that init(Context) stored.
     */
    @Override
    public void init() {
        Context context = BleToolManager.getInstance().getContext();
        if (context != null) {
            manager.init(context);
        }
    }

    @Override
    public BluetoothAdapter getBluetoothAdapter() {
        return manager.getBluetoothAdapter();
    }

    @Override
    public boolean isBleEnable() {
        return manager.isBluetoothReady();
    }

    public boolean isBluetoothEnabled() {
        return manager.isBluetoothReady();
    }

    /**
     * true switches the adapter on when it is off.
     */
    public void setEnable(boolean enable) {
        if (enable && getBluetoothAdapter() != null) {
            manager.resetAdapter();
        }
    }

    /**
     * Screens switch auto connect off before they add or upgrade a device. The home page leaves such
     * a device alone by the flags those screens set (isScanActivity, isOta), and this layer links no
     * device by itself, so the switch stops nothing here: an add screen's scan goes on.
     */
    public void setAutoConnect(boolean autoConnect) {
    }

    public void setDeviceNames(List<String> deviceNames) {
        BleToolManager.getInstance().setCollectedDeviceNames(deviceNames);
    }

    @Override
    public List<String> getAllMatchDevices() {
        return BleToolManager.getInstance().getCollectedDeviceNames();
    }

    @Override
    public void setAllMatchDevices(List<String> deviceNames) {
        setDeviceNames(deviceNames);
    }

    public void setScanFilterNames(List<String> deviceNames) {
        BleToolManager.getInstance().setScanDeviceNames(deviceNames);
    }

    public void setUuidMap(Map uuidMap) {
        BleToolManager.getInstance().setUuidMap(uuidMap);
    }

    public void setSelfUuidDevices(List<String> devices) {
        BleToolManager.getInstance().setSelfUuidDevices(devices);
    }

    @Override
    public void setBleDataListener(BleDataListener listener) {
        manager.setDataListener(listener);
    }

    @Override
    public void setWriteDataListener(com.valvodex.ble.listener.BleWriteDataListener listener) {
        manager.setWriteDataListener(listener);
    }

    @Override
    public void setScanCallBack(BleScanDeviceCallBack callBack) {
        manager.setScanDeviceCallBack(callBack);
    }

    /**
     * true starts a scan, which stops by itself after 10 s; false stops a running one.
     */
    @Override
    public void setScanEnable(boolean enable) {
        if (enable) {
            manager.startScan();
            manager.stopScanAfter(true);
        } else {
            manager.stopScanAfter(false);
        }
    }

    public void stopScan() {
        manager.stopScanAfter(false);
    }

    /** Advertised name the next startScan looks for; set by the add-device screen. */
    private String scanFilter = "";

    private boolean filterEnabled = true;

    public void setScanFilter(String deviceName) {
        scanFilter = deviceName == null ? "" : deviceName;
        filterEnabled = true;
    }

    /** false makes the next startScan report every advertisement, unfiltered. */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    /** Stops a running scan and clears the filter. */
    public void resetScan() {
        manager.stopScanAfter(false);
        scanFilter = "";
        filterEnabled = true;
    }

    /** Starts a scan with the filter set above, whatever auto connect is; autoStop ends it after 10 s. */
    public void startScan(boolean autoStop) {
        manager.startScanFiltered(filterEnabled ? scanFilter : "", filterEnabled);
        if (autoStop) {
            manager.stopScanAfter(true);
        }
    }

    @Override
    public void connect(BluetoothDevice device, String model) {
        if (device != null) {
            manager.connectBleDevice(device, model);
        }
    }

    @Override
    public void connectDevice(BluetoothDevice device, String model) {
        connect(device, model);
    }

    @Override
    public void connectClassic(BluetoothDevice device, String model) {
        if (device != null) {
            ClassBt.getInstance().connect(device);
        }
    }

    @Override
    public void disconnect(BluetoothDevice device, String model) {
        if (device != null) {
            manager.disconnectBle(device, model);
        }
    }

    @Override
    public void unbindDevice(BluetoothDevice device, String model) {
        disconnect(device, model);
    }

    /**
     * Drops the GATT link of one device, leaving its model entry.
     */
    @Override
    public void clearConnection(String sn) {
        BluetoothDevice device = remoteDevice(sn);
        if (device != null) {
            manager.disconnectBle(device, null);
        }
    }

    public void resetConnection(String sn, String model) {
        BluetoothDevice device = remoteDevice(sn);
        if (device != null) {
            manager.disconnectBle(device, model);
            manager.connectBleDevice(device, model);
        }
    }

    public void disconnectAll() {
        manager.reconnectDevices();
    }

    public void release() {
        manager.clearCache();
    }

    public boolean isConnected(String sn) {
        return manager.isConnected(sn);
    }

    public void requestMtu(String sn, int mtu) {
        manager.requestMtu(sn, mtu);
    }

    public void setWriteLength(String sn, int length) {
        writeLengths.put(sn, length);
    }

    @Override
    public void setCommandTimeout(String sn, int timeout) {
        commandTimeouts.put(sn, timeout);
    }

    /**
     * Sends data to a connected device, split by the device's write length when one is set.
     */
    @Override
    public void write(byte[] data, String sn) {
        if (data == null || sn == null) {
            return;
        }
        Integer length = writeLengths.get(sn);
        if (length == null || length <= 0 || data.length <= length) {
            manager.writeDataAsync(data, sn);
            return;
        }
        for (int start = 0; start < data.length; start += length) {
            manager.writeDataAsync(Arrays.copyOfRange(data, start, Math.min(data.length, start + length)), sn);
        }
    }

    /** Writes to one characteristic of the device, named by its service and characteristic UUIDs. */
    public void write(byte[] data, String sn, String serviceUuid, String charUuid) {
        if (data == null || sn == null) {
            return;
        }
        manager.writeCharacteristic(sn, serviceUuid, charUuid, data);
    }

    /** Reads one characteristic; its value arrives through the data listener. */
    public void read(String sn, String serviceUuid, String charUuid) {
        manager.readCharacteristic(sn, serviceUuid, charUuid);
    }

    /** Turns on notifications of one characteristic. */
    public void enableNotify(String sn, String serviceUuid, String charUuid) {
        manager.enableCharacteristicNotify(sn, serviceUuid, charUuid);
    }

    @Override
    public void sendData(byte[] data, String sn) {
        write(data, sn);
    }

    public void sendData(byte[] data, String sn, int type) {
        write(data, sn);
    }

    public void sendDataDirectly(byte[] data, String sn) {
        manager.writeDataAsync(data, sn);
    }

    @Override
    public void sendCommand(byte[] data, String sn) {
        write(data, sn);
    }

    public void writeCommand(byte[] data, String sn) {
        write(data, sn);
    }

    public void writeData(byte[] data, String sn) {
        write(data, sn);
    }

    public void writeData(byte[] data, String sn, int type) {
        write(data, sn);
    }

    public void writeWithType(byte[] data, String sn, int type) {
        write(data, sn);
    }

    @Override
    public void writeWithPriority(byte[] data, String sn, int priority) {
        write(data, sn);
    }

    /**
     * Starts a connect when the device has no link yet. Data written before the link is ready is
     * dropped by BletoothManager, so callers resend once connected.
     */
    @Override
    public void connectAndWrite(byte[] data, String sn) {
        if (!isConnected(sn)) {
            connect(remoteDevice(sn), "");
        }
        write(data, sn);
    }

    private BluetoothDevice remoteDevice(String sn) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter == null || sn == null ? null : adapter.getRemoteDevice(sn);
    }
}
