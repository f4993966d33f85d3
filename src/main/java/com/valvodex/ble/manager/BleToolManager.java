package com.valvodex.ble.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the application context and the BLE configuration the server hands down: the supported
 * device names, the names used as scan filters, each name's UUID set and the devices that keep
 * their own UUIDs.
 */
public class BleToolManager {

    private static volatile BleToolManager instance;

    private Context context;
    private List<String> collectedDeviceNames = new ArrayList<>();
    private List<String> scanDeviceNames = new ArrayList<>();
    /**
     * name -> {service_uuid, write_characterristic_uuid, notify_characterristic_uuid}
     */
    private Map<String, Map<String, String>> uuidMap = new HashMap<>();
    private List<String> selfUuidDevices = new ArrayList<>();

    public static BleToolManager getInstance() {
        if (instance == null) {
            synchronized (BleToolManager.class) {
                if (instance == null) {
                    instance = new BleToolManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public List<String> getCollectedDeviceNames() {
        return collectedDeviceNames;
    }

    public void setCollectedDeviceNames(List<String> names) {
        collectedDeviceNames = names == null ? new ArrayList<>() : new ArrayList<>(names);
    }

    public List<String> getScanDeviceNames() {
        return scanDeviceNames;
    }

    public void setScanDeviceNames(List<String> names) {
        scanDeviceNames = names == null ? new ArrayList<>() : new ArrayList<>(names);
    }

    public Map<String, Map<String, String>> getUuidMap() {
        return uuidMap;
    }

    public void setUuidMap(Map<String, Map<String, String>> map) {
        uuidMap = map == null ? new HashMap<>() : new HashMap<>(map);
    }

    public List<String> getSelfUuidDevices() {
        return selfUuidDevices;
    }

    public void setSelfUuidDevices(List<String> devices) {
        selfUuidDevices = devices == null ? new ArrayList<>() : new ArrayList<>(devices);
    }

    /** Opens the GATT link to a device for its model. */
    public void connect(BluetoothDevice device, String model) {
        BletoothManager.getInstance().connectBleDevice(device, model);
    }

    public void requestMtu(String sn, int mtu) {
        BletoothManager.getInstance().requestMtu(sn, mtu);
    }

    /** Writes one command to the device with serial sn. */
    public void writeCommand(byte[] data, String sn) {
        BletoothManager.getInstance().writeDataAsync(data, sn);
    }
}
