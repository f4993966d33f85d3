/*
 * Runs Bluetooth LE scanning and GATT connections for several devices at once, with per-device
 * state kept in maps keyed by device address. init must run first, because it creates the adapter,
 * the main-looper handler, the scan callback and the callBack helper that later calls rely on. A
 * scan starts on a pool thread; MyScanCallback filters each result by service UUID or advertised
 * name and passes it on, and the stop task reports the de-duplicated list. A connect marks the
 * address as connecting, records its model, and opens a GATT client after a short delay; the GATT
 * callback stores the client when connected, discovers services, picks the UUIDs by model, enables
 * notifications and caches the write characteristic. Writes then go through that cached
 * characteristic, and state changes, data, MTU and RSSI go out through dataListener.
 */
package com.valvodex.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.valvodex.ble.callback.BleScanDeviceCallBack;
import com.valvodex.ble.callback.OnBletoothCallBack;
import com.valvodex.ble.listener.BleDataListener;
import com.valvodex.ble.presenter.BletoothImpl;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.ble.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BletoothManager {

    /**
     * Created lazily by getInstance, so every caller shares one manager and its maps.
     */
    private static BletoothManager instance;

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;
    /**
     * The same callback object is passed to both startScan and stopScan, since the scanner
     * identifies the scan to stop by its callback.
     */
    private MyScanCallback scanCallback;

    /**
     * Holds one result per address for the current scan, is emptied at each scan start, and is
     * handed to onScanFinished when the scan stops.
     */
    private List<ScanResult> scanResults = new ArrayList<>();

    // sn&gatt
    private Map<String, BluetoothGatt> gattMap = Collections.synchronizedMap(new ArrayMap<>());
    /**
     * Holds the write characteristic cached for each address during service discovery; writeData
     * needs an entry here as well as in gattMap.
     */
    private Map<String, BluetoothGattCharacteristic> characteristicMap = Collections.synchronizedMap(new ArrayMap<>());
    /**
     * Overwritten by every notification before the listener checks run, so it can hold null.
     */
    private byte[] lastData;

    /**
     * Filled only when the address has no model yet, so the first model recorded for an address
     * stays until disconnectBle or clearCache removes it.
     */
    private Map<String, String> deviceModels = Collections.synchronizedMap(new ArrayMap<>());  //sn&model

    /**
     * These three are shared by all devices and are overwritten on each service discovery. A model
     * that configureUuids neither lists nor finds in the server's BLE config leaves the previous
     * device's UUIDs in place.
     */
    private String serviceUuid = "";
    private String writeUuid = "";
    private String notifyUuid = "";
    private BluetoothManager bluetoothManager;

    /**
     * True while a connect is in progress for the address; connectDevice refuses a second request
     * while it is set, and it is removed when the link drops or fails.
     */
    private Map<String, Boolean> connectingMap = Collections.synchronizedMap(new ArrayMap<>());

    private BleDataListener dataListener;
    private com.valvodex.ble.listener.BleWriteDataListener writeDataListener;
    private BleScanDeviceCallBack scanDeviceCallBack;
    private OnBletoothCallBack callBack;
    /**
     * Set from callBack for the requested device name at each scan start; an empty value makes
     * MyScanCallback accept every result.
     */
    private String scanServiceUuid = "";
    /**
     * Used as a fallback match for advertisements that carry no service UUIDs.
     */
    private String scanDeviceName = "";

    /**
     * Bound to the main looper in init, so every postDelayed task in this class runs on the main
     * thread; it is null until init.
     */
    private Handler handler = null;
    /**
     * Kept as one field so removeCallbacks can find and cancel the pending stop.
     */
    private final Runnable stopScanRunnable = this::stopScanTask;
    /**
     * Runs parallel to scanResults and is used only for the duplicate check in addScanResult.
     */
    private List<String> scannedAddresses = new ArrayList<>();

    /**
     * init must still be called on the returned instance before any other method, because the
     * adapter, handler and callbacks are set only there.
     */
    public static BletoothManager getInstance() {
        if (instance == null) {
            instance = new BletoothManager();
        }
        return instance;
    }


    /**
     * Receives connection state, notification data, read values, MTU and RSSI events; most paths
     * check it for null before use.
     */
    protected void setDataListener(BleDataListener listener) {
        dataListener = listener;
    }

    /**
     * Receives the result of every characteristic write, including the internal command sent from
     * onDescriptorWrite.
     */
    protected void setWriteDataListener(com.valvodex.ble.listener.BleWriteDataListener listener) {
        writeDataListener = listener;
    }

    protected void setScanDeviceCallBack(BleScanDeviceCallBack callBack) {
        scanDeviceCallBack = callBack;
    }

    /**
     * callBack is created in init, so this needs init to have run.
     */
    protected void resetAdapter() {
        callBack.enableBluetooth(bluetoothAdapter);
    }

    /**
     * Keeps the passed context for connectGatt and the scan settings, and creates the scan
     * callback once so each scan reuses it.
     */
    protected void init(Context context) {
        this.context = context;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        callBack = new BletoothImpl();
        handler = new Handler(context.getMainLooper());
        scanCallback = new MyScanCallback();
    }

    protected boolean isBluetoothReady() {
        // Most entry points return without action unless all three conditions hold.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
    }

    protected BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /**
     * With isRepeat the stop is pushed back to 10 seconds after the latest call; for example,
     * calls at 0 s and 4 s stop the scan at 14 s. Without it the scan stops now.
     */
    protected void stopScanAfter(boolean isRepeat) {
        if (!isBluetoothReady()) {
            return;
        }
        // Cancelling first keeps at most one stop pending.
        handler.removeCallbacks(stopScanRunnable);
        if (isRepeat) {
            handler.postDelayed(stopScanRunnable, 10000L);
        } else {
            stopScan();
        }
    }

    //10秒后停止搜索
    private void stopScanTask() {
        stopScan();
    }

    /**
     * Scans for any name while keeping the service UUID filter on.
     */
    protected void startScan() {
        startScanFiltered("",true);
    }

    protected void startScanAll(boolean filterServiceUuid) {
        startScanFiltered("",filterServiceUuid);
    }

    protected void startScanFiltered(String deviceName, boolean filterServiceUuid) {
        if (!isBluetoothReady()) {
            return;
        }
        // Fetched before the ready checks below can return early, so it changes even when no scan
        // starts.
        scanServiceUuid = callBack.getServiceUuid(deviceName);
        // Both lists are cleared together so the duplicate check stays in step with the result
        // list.
        if (scanResults != null) {
            scanResults.clear();
            scannedAddresses.clear();
        }
        if (!bluetoothAdapter.isEnabled()) {
            return;
        }
        // The scanner is reused until stopScan clears it, then fetched again from the adapter on
        // the next start.
        if (leScanner == null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        // The scan itself starts on a pool thread, so this method returns before scanning begins.
        ThreadPoolManager.getInstance().execute(() -> scanDevice(deviceName, filterServiceUuid));
    }

    /**
     * The connect runs through the pool's connect executor, not on the calling thread.
     */
    protected void connectBleDevice(BluetoothDevice bluetoothDevice, String deviceModel) {
        LogUtils.debug("BleManager---[method:connectBleDevice]---model:"+deviceModel+"&sn:"+bluetoothDevice.getAddress()+"设备请求连接");
        ThreadPoolManager.getInstance().executeConnect(() -> connectDevice(bluetoothDevice, deviceModel));
    }

    /**
     * Only requests the disconnect; closing the client, clearing the maps and notifying the
     * listener happen in onConnectionStateChange when the disconnected state arrives.
     */
    protected void disconnectBle(BluetoothDevice device, String deviceModel) {
        LogUtils.debug("BleManager---[method:disconnectBle]---model:"+deviceModel+"&sn:"+device.getAddress()+"设备断连请求");
        if (device == null) {
            return;
        }
        if (bluetoothAdapter == null) {
            return;
        }
        if (gattMap == null) {
            return;
        }
        // The recorded model is dropped only when a non-empty model is passed, so the next connect
        // can record a new one.
        if (!TextUtils.isEmpty(deviceModel) && deviceModels.containsKey(device.getAddress())) {
            deviceModels.remove(device.getAddress());
        }
        BluetoothGatt mBlueGatt = gattMap.get(device.getAddress());
        if (mBlueGatt == null) {
            LogUtils.debug("BleManager---[method:disconnectBle]---mBlueGatt is null");
            return;
        }
        mBlueGatt.disconnect();
    }

    /**
     * True from the moment the connected callback stores the client, which is before service
     * discovery and the write characteristic are ready.
     */
    protected boolean isConnected(String sn) {
        return sn != null && gattMap.containsKey(sn);
    }

    /**
     * The write runs on a pool thread; its result arrives later through onCharacteristicWrite.
     */
    protected void writeDataAsync(byte[] data, String sn) {
        ThreadPoolManager.getInstance().execute(() -> writeData(sn, data));
    }

    /**
     * Does nothing for an address without a stored client; the negotiated value arrives through
     * onMtuChanged.
     */
    protected void requestMtu(String sn, int mtu) {
        if (gattMap == null) {
            return;
        }
        BluetoothGatt gatt = gattMap.get(sn);
        if (gatt != null) {
            LogUtils.debug("BleManager---[method:requestMtu]---mtu:" + mtu);
            gatt.requestMtu(mtu);
        }
    }

    /**
     * Empties the maps only; no stored client is disconnected or closed here.
     */
    protected void clearCache() {
        if (gattMap != null) {
            gattMap.clear();
        }
        if (characteristicMap != null) {
            characteristicMap.clear();
        }
        if (deviceModels != null) {
            deviceModels.clear();
        }
        if(connectingMap != null){
            connectingMap.clear();
        }
    }

    /**
     * Only disconnects each stored device; nothing in this method connects again.
     */
    protected void reconnectDevices() {
        if (!isBluetoothReady()) {
            return;
        }
        if (gattMap == null) {
            return;
        }
        if (gattMap.size() <= 0) {
            return;
        }
        // Iterating a synchronizedMap needs its lock held for the whole loop, as the Collections
        // documentation requires.
        synchronized (gattMap) {
            for (Map.Entry<String, BluetoothGatt> deviceEntry : gattMap.entrySet()) {
                BluetoothGatt mBlueGatt = deviceEntry.getValue();
                if (mBlueGatt != null) {
                    // Looks the device up again through the adapter by the client's address, and
                    // that object is what the posted disconnect uses.
                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mBlueGatt.getDevice().getAddress());
                    if (device != null) {
                        if (deviceModels.containsKey(device.getAddress())) {
                            deviceModels.get(device.getAddress()).startsWith("Valvodex T");
                        }
                    }
                    // Each disconnect runs 200 ms later on the main thread, and passes the device
                    // name as the model, so disconnectBle drops the recorded model whenever the
                    // name is non-empty.
                    handler.postDelayed(() -> disconnectDevice(device), 200L);
                }
            }
        }
    }

    /**
     * 扫描新设备
     */
    private void scanDevice(String deviceName, boolean filterServiceUuid) {
        LogUtils.debug("BleManager---[method:scanDevice]---扫描蓝牙设备");
        // Any classic discovery in progress is stopped before the LE scan starts.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (leScanner == null) {
            return;
        }
        scanDeviceName = deviceName;
        try {
            // The filtered path uses callBack's filters and settings; the unfiltered path uses
            // default settings and relies only on the checks in MyScanCallback.
            if (filterServiceUuid) {
                LogUtils.debug("BleManager---[method:scanDevice]---设置过滤器");
                leScanner.startScan(callBack.buildScanFilters(deviceName, true),
                        callBack.buildScanSettings(context, bluetoothAdapter),
                        scanCallback);
            } else {
                LogUtils.debug("BleManager---[method:scanDevice]---未设置过滤器");
                leScanner.startScan(scanCallback);
            }
        } catch (Exception e) {
            LogUtils.debug("BleManager---[method:scanDevice]---" + e.getMessage());
        }
    }

    /**
     * When Bluetooth is not ready the scanner is dropped without being stopped and onScanFinished
     * is not called; otherwise the scan is stopped and the list is reported even if it is empty.
     */
    private void stopScan() {
        if (!isBluetoothReady()) {
            leScanner = null;
            return;
        }
        if (leScanner != null) {
            try {
                leScanner.stopScan(scanCallback);
            } catch (Exception e) {
                LogUtils.debug("BleManager---[method:stopScanResolve]---" + e.getMessage());
            }
            // Clearing the scanner makes the next start fetch it from the adapter again.
            leScanner = null;
        }
        if (scanDeviceCallBack != null) {
            scanDeviceCallBack.onScanFinished(scanResults);
        }
    }

    /**
     * The scan callback sees every matching advertisement, repeats included; only the list kept
     * for onScanFinished is de-duplicated.
     */
    private void notifyScanResult(ScanResult result) {
        LogUtils.debug("BleManager---[method:postMessage]---扫描到设备名称：" + result.getDevice().getName() + "---" + result.getScanRecord().getDeviceName());
        LogUtils.debug("BleManager---[method:postMessage]---扫描到设备地址：" + result.getDevice().getAddress());
        if (scanDeviceCallBack != null) {
            scanDeviceCallBack.onScanResult(result);
        }
        addScanResult(result);
    }

    /**
     * Runs on the connect executor and returns without action for a null device, Bluetooth not
     * ready, an address already connected, or one whose connect is in progress.
     */
    private void connectDevice(BluetoothDevice bluetoothDevice, String deviceModel) {
        if (bluetoothDevice == null) {
            return;
        }
        if (!isBluetoothReady()) {
            return;
        }
        // getConnectionState returns 100 when it cannot ask, which is not STATE_CONNECTED, so the
        // connect goes ahead in that case.
        if (getConnectionState(bluetoothDevice) == BluetoothProfile.STATE_CONNECTED) {
            return;
        }
        if (connectingMap.containsKey(bluetoothDevice.getAddress()) && connectingMap.get(bluetoothDevice.getAddress())) {
            return;
        }

        // The flag is set before the 200 ms delay, so a second request arriving during the delay
        // returns early.
        connectingMap.put(bluetoothDevice.getAddress(), true);

        BluetoothGatt gatt = gattMap.get(bluetoothDevice.getAddress());
        if (!TextUtils.isEmpty(deviceModel) && !deviceModels.containsKey(bluetoothDevice.getAddress())) {
            deviceModels.put(bluetoothDevice.getAddress(), deviceModel);
        }
        // An older client for this address is disconnected first; its own callback later closes it
        // and removes it from gattMap.
        if (gatt != null) {
            gatt.disconnect();
        }
        // The new client opens 200 ms later on the main thread.
        handler.postDelayed(() -> connectGatt(bluetoothDevice), 200L);
    }

    /**
     * A new callback object is created for each connect, and the returned client is not kept here;
     * gattMap gets it only when the connected state arrives.
     */
    private void connectGatt(BluetoothDevice bluetoothDevice) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later TRANSPORT_LE forces the LE transport for dual-mode devices;
            // autoConnect false asks for a direct connection.
            bluetoothDevice.connectGatt(context, false, new MyBluetoothGattCallback(), BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothDevice.connectGatt(context, false, new MyBluetoothGattCallback());
        }
    }

    private void disconnectDevice(BluetoothDevice device) {
        disconnectBle(device, device.getName());
    }

    /**
     * Both early returns give 100, which is not any of the BluetoothProfile connection states used
     * in this class.
     */
    private int getConnectionState(BluetoothDevice bluetoothDevice) {
        if (bluetoothManager == null || bluetoothDevice == null) {
            return 100;
        }
        if (!isBluetoothReady()) {
            return 100;
        }
        return bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT);
    }

    /**
     * Called only with a value taken from deviceModels, which connectDevice fills only with
     * non-empty models, so the switch never receives null.
     */
    private void configureUuids(String deviceModel) {
        // Labels match the model string exactly and case-sensitively; any other spelling falls
        // through to the server config lookup.
        switch (deviceModel) {
            case "Valvodex AirNora": //AirNora
            case "Valvodex T1"://T1
            case "IPBM82-26":
            case "Valvodex T2": //T2
            case "Encok WM01": //WM01
            case "BaseusEncokW04": //W04
            case "BaseusEncokW11": //W11
            case "BaseusEncokW12": //W12
            case "Bowie W04+": //W04+
            case "Valvodex T2 Pro": //T2 Pro
            case "Valvodex T3": //T3
            case "Valvodex W05Lite": //W05Lite
            case "Valvodex BowieE2": //E2
            case "IPBM82-26S":
            case "Valvodex BowieE3": //E3
            case "Valvodex E9": //E9
            case "Valvodex BowieE8": //E8
                serviceUuid = "EDFEC62E-9910-0BAC-5241-D8BDA6932A2F";
                writeUuid = "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21";
                notifyUuid = "15005991-B131-3396-014C-664C9867B917";
                break;
            case "Valvodex X3": //X3
                serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
                writeUuid = "0000fff2-0000-1000-8000-00805f9b34fb";
                notifyUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
                break;
            case "Storm Lite":
                serviceUuid = "EDFEC62E-9910-0BAC-5241-D8BDA6932A2F";
                writeUuid = "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21";
                notifyUuid = "15005991-B131-3396-014C-664C9867B917";
                break;
            default:
                // Other models use the UUID set that the server's BLE config hands down for their name.
                Map<String, String> uuids = BleToolManager.getInstance().getUuidMap().get(deviceModel);
                if (uuids != null && !TextUtils.isEmpty(uuids.get("service_uuid"))) {
                    serviceUuid = uuids.get("service_uuid");
                    writeUuid = uuids.get("write_characterristic_uuid");
                    notifyUuid = uuids.get("notify_characterristic_uuid");
                }
                break;
        }
    }

    /****
     * 开启监听
     */
    private void enableNotification(BluetoothGatt gatt, BluetoothGattService service) {
        //开启监听
        BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(UUID.fromString(notifyUuid));
        // setCharacteristicNotification only routes notifications locally. The client configuration
        // descriptor write is what enables them on the device, and it triggers onDescriptorWrite.
        if (gatt.setCharacteristicNotification(notifyCharacteristic, true)) {
            // If the characteristic has no client configuration descriptor, nothing is written and
            // onDescriptorWrite never runs for this device.
            writeClientConfig(gatt, notifyCharacteristic);
        }
    }

    /****
     * 写入特征
     */
    private void cacheWriteCharacteristic(BluetoothGatt gatt, BluetoothGattService service) {
        // A service without the write UUID stores null here, and writeData then skips that device.
        BluetoothGattCharacteristic writeCharacteristic = service.getCharacteristic(UUID.fromString(writeUuid));
        characteristicMap.put(gatt.getDevice().getAddress(), writeCharacteristic);
    }

    private void notifyDisconnecting(BluetoothGatt gatt) {
        if (dataListener != null) {
            if (gatt != null) {
                dataListener.onConnectionStateChanged(gatt.getDevice(), BluetoothProfile.STATE_CONNECTING);
            }
        }
    }

    /**
     * Called only from the disconnected branch, after the client was checked for null there.
     */
    private void notifyDisconnected(BluetoothGatt gatt) {
        if (dataListener != null) {
            dataListener.onConnectionStateChanged(gatt.getDevice(), BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /**
     * Sends the same state as a normal disconnect, so the listener cannot tell the two apart by
     * state alone.
     */
    private void notifyAbnormalDisconnect(BluetoothGatt gatt){
        if (dataListener != null && gatt != null) {
            dataListener.onConnectionStateChanged(gatt.getDevice(), BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /**
     * Passes the descriptor write status along, so the listener receives the ready call for failed
     * writes too.
     */
    private void notifyDescriptorWritten(BluetoothGatt gatt, int status) {
        if (dataListener != null && gatt != null) {
            dataListener.onConnectReady(gatt.getDevice(), status);
        }
    }

    /**
     * Posted only after service discovery has enabled notifications and cached the write
     * characteristic.
     */
    private void notifyConnected(BluetoothGatt gatt) {
        if (dataListener != null) {
            if (gatt != null) {
                dataListener.onConnectionStateChanged(gatt.getDevice(), BluetoothProfile.STATE_CONNECTED);
            }
        }
    }

    private void notifyConnecting(BluetoothGatt gatt) {
        if (dataListener != null) {
            if (gatt != null) {
                dataListener.onConnectionStateChanged(gatt.getDevice(), BluetoothProfile.STATE_CONNECTING);
            }
        }
    }

    /** Addresses with a read asked through readCharacteristic, whose value goes to the listener. */
    private final java.util.Set<String> pendingReads = new java.util.HashSet<>();

    /**
     * Returns null for any null argument or a missing service or characteristic; UUID.fromString
     * throws IllegalArgumentException on a malformed UUID string.
     */
    private BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, String serviceUuid, String charUuid) {
        if (gatt == null || serviceUuid == null || charUuid == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
    }

    /** Writes to the given characteristic of a connected device, outside the model's default one. */
    protected void writeCharacteristic(String sn, String serviceUuid, String charUuid, byte[] data) {
        // Runs on a pool thread; with null data or no such characteristic nothing is written and
        // no write callback follows. A completed write reports this characteristic's UUID to
        // writeDataListener, which tells it apart from writeData.
        ThreadPoolManager.getInstance().execute(() -> {
            BluetoothGatt gatt = gattMap.get(sn);
            BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUuid, charUuid);
            if (characteristic != null && data != null) {
                characteristic.setValue(data);
                gatt.writeCharacteristic(characteristic);
            }
        });
    }

    /** Reads the given characteristic; the value reaches the data listener like a notification. */
    protected void readCharacteristic(String sn, String serviceUuid, String charUuid) {
        // Runs on the calling thread and does nothing when the address has no stored client or the
        // characteristic is not found.
        BluetoothGatt gatt = gattMap.get(sn);
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUuid, charUuid);
        if (characteristic != null) {
            // The entry is added before the read starts so onCharacteristicRead can find it on
            // completion.
            pendingReads.add(sn);
            gatt.readCharacteristic(characteristic);
        }
    }

    /** Writes the enable value to the characteristic's client configuration descriptor, if it has one. */
    private void writeClientConfig(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // This is the standard Client Characteristic Configuration descriptor UUID.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        // A successful write lands in onDescriptorWrite, which posts onConnectReady again, so each
        // call of enableCharacteristicNotify also produces a ready call.
        if (descriptor != null && descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            gatt.writeDescriptor(descriptor);
        }
    }

    /** Turns on notifications of the given characteristic, the way enableNotification does for the model's. */
    protected void enableCharacteristicNotify(String sn, String serviceUuid, String charUuid) {
        // Does nothing when the address has no stored client or the characteristic is not found.
        BluetoothGatt gatt = gattMap.get(sn);
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUuid, charUuid);
        if (characteristic != null && gatt.setCharacteristicNotification(characteristic, true)) {
            writeClientConfig(gatt, characteristic);
        }
    }

    /**
     * Needs both a stored client and a cached write characteristic, so writes made before service
     * discovery finishes are dropped without notice.
     */
    private void writeData(String sn, byte[] sendData) {
        BluetoothGattCharacteristic characteristic = characteristicMap.get(sn);
        BluetoothGatt gatt = gattMap.get(sn);
        if (gatt != null && characteristic != null) {
            characteristic.setValue(sendData);
            // The write result is not taken from the return value; success or failure arrives
            // through onCharacteristicWrite.
            try {
                LogUtils.debug("[writeBleData]---data:" + BleUtils.bytesToHexString(sendData)+"---sn:"+sn);
                gatt.writeCharacteristic(characteristic);
            } catch (Exception e) {
                LogUtils.debug("BleManager---[method:writeBleData]---exception:" + e.getMessage());
            }
        }
    }

    /**
     * With no scan service UUID every result passes. Otherwise only the first advertised service
     * UUID is compared after upper-casing, so for example "abcd…" becomes "ABCD…" and
     * scanServiceUuid must be upper-case to match. Records with no service UUIDs are matched by
     * advertised name instead.
     */
    private class MyScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (TextUtils.isEmpty(scanServiceUuid)) {
                notifyScanResult(result);
            } else {
                List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
                if (uuids != null && uuids.size() > 0) {
                    String uuid = uuids.get(0).toString().toUpperCase();
                    if (scanServiceUuid.equals(uuid)) {
                        notifyScanResult(result);
                    }
                } else {
                    // A record with no advertised name gives null here, which never equals the
                    // stored name.
                    if (scanDeviceName.equals(result.getScanRecord().getDeviceName())) {
                        notifyScanResult(result);
                    }
                }
            }
        }
    }

    /**
     * One instance is created per connectGatt call; follow-up work is posted to the main handler
     * or to the pool's callback executor.
     */
    class MyBluetoothGattCallback extends BluetoothGattCallback {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            LogUtils.debug("BleManager---[method:onCharacteristicChanged]---获取到设备数据:model:"+gatt.getDevice().getName()+"&sn:"+gatt.getDevice().getAddress());
            // The local copy shadows the field; the field is updated first, even when the value is
            // null.
            byte[] lastData = characteristic.getValue();
            BletoothManager.this.lastData = lastData;
            if (dataListener == null) {
                return;
            }
            if (gatt == null) {
                return;
            }
            if (lastData == null) {
                return;
            }
            // For this model, frames whose hex form starts with AA55 are not forwarded. The
            // listener gets the raw bytes and decodes them per model.
            if ("Valvodex X3".equals(gatt.getDevice().getName())) {
                if (!BleUtils.bytesToHexString(lastData).startsWith("AA55")) {
                    dataListener.onCharacteristicChanged(gatt.getDevice(), lastData);
                    LogUtils.debug("BleManager---[method:onCharacteristicChanged]---蓝牙返回通知数据字符串:" + new String(lastData));
                }
            } else {
                LogUtils.debug("BleManager---[method:onCharacteristicChanged]---蓝牙返回通知数据16进制字符串:" + BleUtils.bytesToHexString(lastData));
                dataListener.onCharacteristicChanged(gatt.getDevice(), lastData);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            LogUtils.debug("BleManager---[method:onCharacteristicRead]---model:"+gatt.getDevice().getName()+"&sn:"+gatt.getDevice().getAddress()+"&status:" + status);
            // remove runs first, so the pending entry is cleared even when the read failed or
            // there is no listener.
            if (pendingReads.remove(gatt.getDevice().getAddress()) && dataListener != null
                    && status == BluetoothGatt.GATT_SUCCESS && characteristic.getValue() != null) {
                dataListener.onCharacteristicChanged(gatt.getDevice(), characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            LogUtils.debug("BleManager---[method:onCharacteristicWrite]---发送成功:model:"+gatt.getDevice().getName()+"&sn:"+gatt.getDevice().getAddress()+"&status:" + status);
            if (writeDataListener != null) {
                // The characteristic UUID lets callers tell a default-channel write from one made
                // through writeCharacteristic.
                writeDataListener.onWriteData(gatt.getDevice().getAddress(), status == BluetoothGatt.GATT_SUCCESS, characteristic.getUuid().toString());
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            LogUtils.debug("BleManager---[method:onConnectionStateChange]---设备连接---model:"+gatt.getDevice().getName()+"&sn:"+gatt.getDevice().getAddress()+"&status:" + status+"&newState:"+newState);
            // Any change reported with a non-success status is handled as an abnormal disconnect.
            // If it arrives before STATE_CONNECTED, gattMap has no entry, so connectingMap is
            // cleared and the callback's gatt is closed.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only a successful status reaches these branches; every other status goes to the
                // abnormal branch below.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    LogUtils.debug("BleManager---[method:onConnectionStateChange]---"+"设备已连接 开始扫描服务"+"model:"+gatt.getDevice().getName()+"&sn:"+gatt.getDevice().getAddress());
                    if (gatt != null) {
                        if(gatt.getDevice() != null){
                            // From here on isConnected is true for this address.
                            gattMap.put(gatt.getDevice().getAddress(), gatt);
                        }
                        // Service discovery starts 200 ms later on the main thread.
                        handler.postDelayed(gatt::discoverServices, 200L); //开始服务发现
                    }
                } else if (newState == BluetoothProfile.STATE_CONNECTING) { //设备开始连接
                    LogUtils.debug("BleManager---[method:onConnectionStateChange]---"+"设备正在连接中"+"model:"+gatt.getDevice().getName()+"&sn:"+gatt.getDevice().getAddress());
                    ThreadPoolManager.getInstance().executeCallback(() -> notifyConnecting(gatt));
                } else if (newState == BluetoothProfile.STATE_DISCONNECTING) { //开始断开连接
                    LogUtils.debug("BleManager---[method:onConnectionStateChange]---"+"设备正在断开连接"+"model:"+gatt.getDevice().getName()+"&sn:"+gatt.getDevice().getAddress());
                    ThreadPoolManager.getInstance().executeCallback(() -> notifyDisconnecting(gatt));
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { //设备断开
                    LogUtils.debug("BleManager---[method:onConnectionStateChange]---"+"设备已断开连接"+"model:"+gatt.getDevice().getName()+"&sn:"+gatt.getDevice().getAddress());
                    if (gatt == null) {
                        return;
                    }
                    // A closed client cannot be reused, so it is dropped from gattMap right after;
                    // the recorded model stays, so a later connect keeps it.
                    gatt.close();
                    gattMap.remove(gatt.getDevice().getAddress());
                    connectingMap.remove(gatt.getDevice().getAddress());
                    ThreadPoolManager.getInstance().executeCallback(() -> notifyDisconnected(gatt));
                }
            } else {
                LogUtils.debug("BleManager---[method:onConnectionStateChange]---"+"设备异常断开连接"+"model:"+gatt.getDevice().getName()+"&sn:"+gatt.getDevice().getAddress());
                connectingMap.remove(gatt.getDevice().getAddress());
                BluetoothGatt bluetoothGatt = gattMap.get(gatt.getDevice().getAddress());
                if (bluetoothGatt == null) {
                    gatt.close();
                    return;
                }
                bluetoothGatt.close();
                gattMap.remove(gatt.getDevice().getAddress());
                ThreadPoolManager.getInstance().executeCallback(() -> notifyAbnormalDisconnect(gatt));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LogUtils.debug("BleManager---[method:onDescriptorWrite]---status:" + status);
            // Runs once the client configuration descriptor is written, and sends this command
            // regardless of status.
            if (deviceModels.containsKey(gatt.getDevice().getAddress())) {
                // Only models whose recorded name starts with that prefix get the fixed command,
                // which goes through writeDataAsync and so uses the write characteristic cached
                // during discovery.
                if (deviceModels.get(gatt.getDevice().getAddress()).startsWith("Valvodex T")) {
                    LogUtils.debug("BleManager---[method:onDescriptorWrite]---防丢器设置不自动关机:"+deviceModels.get(gatt.getDevice().getAddress()));
                    byte[] data = BleUtils.hexStringToBytes("BA0500");
                    writeDataAsync(data, gatt.getDevice().getAddress());
                }
            }
            // The listener's ready call arrives 500 ms later on the main thread, after any command
            // above has been queued.
            handler.postDelayed(() -> notifyDescriptorWritten(gatt, status), 500L);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            LogUtils.debug("BleManager---[method:onMtuChanged]---status:" + status+"&mtu:"+mtu);
            if (dataListener != null && gatt != null) {
                // Forwards the status with the value, so the listener decides whether the request
                // succeeded.
                dataListener.onMtuChanged(gatt.getDevice().getAddress(), mtu, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            LogUtils.debug("BleManager---[method:onReadRemoteRssi]---name:"+gatt.getDevice().getName()+"&sn:"+gatt.getDevice().getAddress()+"&rssi:" + rssi);
            dataListener.onReadRssi(gatt.getDevice().getAddress(),gatt.getDevice().getName(), rssi);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // A failed discovery is neither reported nor retried here, and the connecting flag for
            // the address stays set.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.debug("BleManager---[method:onServicesDiscovered]---获取服务 开启监听"+"model:"+gatt.getDevice().getName()+"&sn:"+gatt.getDevice().getAddress());
                // With no recorded model the shared UUIDs from the last configured device are
                // used.
                if (deviceModels.containsKey(gatt.getDevice().getAddress())) {
                    configureUuids(deviceModels.get(gatt.getDevice().getAddress()));
                }
                try {
                    // With no matching service the method returns before the connected notice.
                    // Otherwise notifications are enabled and the write characteristic is cached
                    // before connected is posted, so writes can find it once the listener hears of
                    // it.
                    BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
                    if (service == null) {
                        return;
                    }

                    //开启监听
                    enableNotification(gatt, service);

                    //写入特征
                    cacheWriteCharacteristic(gatt, service);

                    //通知连接成功
                    ThreadPoolManager.getInstance().executeCallback(() -> notifyConnected(gatt));

                } catch (Exception e) {
                    LogUtils.debug("BleManager---[method:onServicesDiscovered]---exception:" + e.getMessage());
                }

            }
        }
    }


    /**
     * The first result of each scan triggers onFirstDeviceScanned once; later results for a known
     * address are ignored, so the earliest result for each address is the one kept. For example,
     * results A, B, A give the list [A, B] and one first-device call, for A.
     */
    private void addScanResult(ScanResult scanResult) {
        String address = scanResult.getDevice().getAddress();
        if (scanResults.size() <= 0) {
            scanResults.add(scanResult);
            scannedAddresses.add(address); // 添加MAC地址到列表
            if (scanDeviceCallBack != null) {
                scanDeviceCallBack.onFirstDeviceScanned(scanResult);
            }
        } else if (!scannedAddresses.contains(address)) {
            scanResults.add(scanResult);
            scannedAddresses.add(address); // 添加MAC地址到列表
        }
    }
}
