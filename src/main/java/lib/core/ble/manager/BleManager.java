package lib.core.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import com.valvodex.ble.callback.BleScanDeviceCallBack;
import com.valvodex.ble.listener.BleDataListener;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;

import java.util.ArrayList;
import java.util.List;

import lib.core.ble.callback.BleCallback;

/**
 * Scan, connect and command over the app's BLE layer (Ble), for one screen at a time: the screen
 * that sets the callback takes Ble's data listener, and hears found devices, connection changes and
 * received data through it.
 */
public class BleManager implements BleScanDeviceCallBack, BleDataListener {
    private final List<ScanResult> scanResults = new ArrayList<>();
    private BleCallback callback;

    public void setCallback(BleCallback callback) {
        this.callback = callback;
        Ble.getInstance().setBleDataListener(this);
    }

    /** Turns the phone's Bluetooth on when it is off. */
    public void open() {
        BluetoothAdapter adapter = Ble.getInstance().getBluetoothAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    /** Scans for 10 s for devices advertising this name; results of an earlier scan are dropped. */
    public void scan(String deviceName) {
        scanResults.clear();
        Ble.getInstance().setScanCallBack(this);
        Ble.getInstance().setScanFilter(deviceName);
        Ble.getInstance().startScan(true);
    }

    /** One result per device address, in the order found. */
    public List<ScanResult> getScanResults() {
        return scanResults;
    }

    public void connect(BluetoothDevice device, String model) {
        Ble.getInstance().connect(device, model);
    }

    public void sendCommand(byte[] data, String address) {
        Ble.getInstance().sendCommand(data, address);
    }

    @Override
    public void onScanResult(ScanResult result) {
        for (ScanResult known : scanResults) {
            if (known.getDevice().getAddress().equals(result.getDevice().getAddress())) {
                return;
            }
        }
        scanResults.add(result);
        if (callback != null) {
            callback.onDeviceFound(result.getDevice(), result.getRssi());
        }
    }

    @Override
    public void onScanError(ScanResult scanResult) {
    }

    @Override
    public void onConnectionStateChanged(BluetoothDevice device, int bleState) {
        if (callback != null) {
            callback.onConnectionChanged(device, bleState);
        }
    }

    @Override
    public void onMtuChanged(String address, int mtu, int status) {
    }

    @Override
    public void onReadRssi(String address, String name, int rssi) {
    }

    @Override
    public void onCharacteristicChanged(BluetoothDevice device, byte[] receiveData) {
        if (callback != null) {
            callback.onDataReceived(device, BleUtils.bytesToHex(receiveData));
        }
    }

    @Override
    public void onConnectReady(BluetoothDevice device, int bleState) {
    }
}
