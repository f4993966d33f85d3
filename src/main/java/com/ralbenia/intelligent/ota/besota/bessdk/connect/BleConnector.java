/*
 * Keeps one GATT connection to a device, over LE or BR/EDR, and runs a fixed setup chain through
 * the callback: connect, discover services, look up the write characteristic from stored UUIDs,
 * request a 512-byte MTU, then enable notifications on a descriptor. The outcome reaches the
 * primary listener and every entry in connectionListeners as status 666 after a successful
 * descriptor write, or 444 on any failure or disconnect. Incoming notifications are wrapped as
 * push messages and passed to the same listeners. getInstance must run before connect, because it
 * sets the static context and creates the listener list; startConnect replaces gatt and disconnect
 * clears it.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.ralbenia.intelligent.ota.besota.bessdk.BesSdkConstants;
import com.ralbenia.intelligent.ota.besota.bessdk.scan.BtHeleper;
import com.ralbenia.intelligent.ota.besota.bessdk.service.base.BesBaseConnectListener;
import com.ralbenia.intelligent.ota.besota.bessdk.utils.SPHelper;
import com.ralbenia.intelligent.ota.besota.sdk.connect.DeviceConnector;
import com.ralbenia.intelligent.ota.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.ota.besota.sdk.message.BaseMessage;
import com.ralbenia.intelligent.ota.besota.sdk.utils.DeviceProtocol;
import com.orhanobut.logger.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BleConnector implements DeviceConnector {
    public final String logTag = getClass().getSimpleName();
    /**
     * Set by startConnect and replaced with the callback's own object on each connection or
     * discovery event; null means no open client, and every GATT helper then returns false.
     */
    public BluetoothGatt gatt;
    /**
     * Looked up by setWriteCharacteristic; writeData and writeDataNoResponse assume that lookup
     * succeeded after the current connection's service discovery.
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    public volatile static BleConnector instance = null;
    public static Context context;
    public Object stateLock = new Object();
    public HmDevice device;
    public DeviceConnector.ConnectionListener connectionListener;
    /**
     * Stays at its previous value, 0 before any change, unless onMtuChanged reports GATT_SUCCESS.
     */
    public int mtu;
    public BluetoothDevice bluetoothDevice;
    /**
     * Created once, together with the first instance; reads and iteration go through listenersLock
     * so that delivery loops walk a consistent list.
     */
    public static List connectionListeners;
    public Object listenersLock = new Object();
    /**
     * Recorded by enableDescriptorNotification just before the descriptor write, so
     * onDescriptorWrite can ignore writes to any other descriptor.
     */
    public UUID notifyDescriptorUuid;
    public static BesBaseConnectListener connectListener;

    /**
     * Double-checked locking on the volatile instance builds the singleton once. The context is
     * overwritten on every call, while the static connect listener is replaced only by a non-null
     * argument, so passing null keeps the earlier one.
     */
    public static BleConnector getInstance(Context context, BesBaseConnectListener connectListener) {
        BleConnector.context = context;
        if (connectListener != null) {
            BleConnector.connectListener = connectListener;
        }
        if (instance == null) {
            synchronized (BleConnector.class) {
                if (instance == null) {
                    instance = new BleConnector();
                    connectionListeners = new ArrayList();
                }
            }
        }
        return instance;
    }

    //发送数据成功/失败
    public boolean writeData(byte[] data) {
        // Uses the characteristic's current write type; the result only says whether the write was
        // queued, and the outcome arrives in onCharacteristicWrite.
        if (gatt != null) {
            writeCharacteristic.setValue(data);
            return gatt.writeCharacteristic(writeCharacteristic);
        } else {
            return false;
        }
    }

    public boolean writeDataNoResponse(byte[] data) {
        if (gatt != null) {
            // The previous write type is restored once the write is queued, so later writeData
            // calls keep their own.
            int writeType = writeCharacteristic.getWriteType();
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            writeCharacteristic.setValue(data);
            boolean result = gatt.writeCharacteristic(writeCharacteristic);
            writeCharacteristic.setWriteType(writeType);
            return result;
        } else {
            return false;
        }
    }

    public final boolean requestMtu(int mtuSize) {
        if (gatt != null) {
            // A true result only means the request was sent; the negotiated size arrives in
            // onMtuChanged.
            return gatt.requestMtu(mtuSize);
        } else {
            return false;
        }

    }

    //设置要连接服务
    public final boolean setWriteCharacteristic(UUID service, UUID characteristic) {
        log(logTag, "setWriteCharacteristic service----- " + service.toString() + "; characteristic " + characteristic.toString());

        // Returns false at the first missing link (client, service, characteristic); on failure
        // writeCharacteristic keeps whatever getCharacteristic returned, possibly null.
        if (gatt == null) {
            return false;
        }
        BluetoothGattService mService = gatt.getService(service);
        if (mService == null) {
            return false;
        }
        writeCharacteristic = mService.getCharacteristic(characteristic);
        if (writeCharacteristic != null) {
            return true;
        }
        return false;
    }

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Each callback stores its own client, so later helper calls use the object that
            // raised the event.
            BleConnector.this.gatt = gatt;
            if (BtHeleper.getAdapter2(BleConnector.getContext()).isLe2MPhySupported()) {
                BleConnector.this.gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
            log(logTag, "onConnectionStateChange: -----");

            // Only a successful transition to connected moves on to service discovery; any other
            // status or state closes the client and reports 444.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
                notifyConnectionStateChanged(true);
            } else {
                disconnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            log(logTag, "onServicesDiscovered status: -----" + status);
            BleConnector.this.gatt = gatt;
            if (BtHeleper.getAdapter2(BleConnector.getContext()).isLe2MPhySupported()) {
                BleConnector.this.gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
            // On failure configureGatt runs with 444, which keeps it from disconnecting, and this
            // branch then refreshes the cache and disconnects itself.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                configureGatt(666);
            } else {
                configureGatt(444);
                refreshGattCache();
                disconnect();
            }

        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            log(logTag, "onMtuChanged: -----" + mtu);
            // For LE connections this callback is the usual next step after configureGatt, since
            // configureGatt enables notifications directly only when the MTU request fails or the
            // device uses BR/EDR.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Kept only when the request succeeded; notification setup continues either
                // way.
                BleConnector.this.mtu = mtu;
            }
            enableCharacteristicNotification();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Write results go to the static BesBaseConnectListener as 667 or 445, separate from
            // the 666/444 codes sent to connection listeners.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connectListener.onConnectState(667);
            } else {
                connectListener.onConnectState(445);
            }


        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            log(logTag, "onDescriptorWrite: -----");
            // The final setup step: a successful write to the recorded notify descriptor becomes
            // 666, any other status 444, for the primary listener and then each listed one.
            if (descriptor.getUuid().equals(notifyDescriptorUuid)) {
                if (connectionListener != null) {
                    connectionListener.onStatusChanged(device, status == BluetoothGatt.GATT_SUCCESS ? 666 : 444, DeviceProtocol.PROTOCOL_BLE);
                }
                synchronized (listenersLock) {
                    Iterator iterator = connectionListeners.iterator();
                    while (iterator.hasNext()) {
                        DeviceConnector.ConnectionListener listener = (DeviceConnector.ConnectionListener) iterator.next();
                        listener.onStatusChanged(device, status == BluetoothGatt.GATT_SUCCESS ? 666 : 444, DeviceProtocol.PROTOCOL_BLE);
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            log(logTag, "onCharacteristicChanged: -----");
            if (characteristic == null) {
                Log.i(logTag, "onCharacteristicChanged: -----characteristic == null");
                return;
            }
            // The raw characteristic value is delivered unparsed as a push message.
            notifyPushMessage(characteristic.getValue());
        }
    };

    public void log(String tag, String msg) {
        if (context == null) {
            return;
        }
        String name = (String) SPHelper.get(context, "BES_SAVE_LOG_NAME", "");
        boolean isLog = (boolean) SPHelper.get(context, "BES_SAVE_LOG", true);
    }

    /**
     * Order matters: disconnect, then close, then report 444, and only afterwards null the client;
     * both branches check gatt again and do nothing when no client exists.
     */
    public void disconnect() {
        if (gatt != null) {
            Logger.d(logTag + "--bes断连设备:disconnect");
            if (gatt != null) {
                gatt.disconnect();
            }

        }
        if (gatt != null) {
            Logger.d(logTag + "--bes断连设备:close");

            gatt.close();
        }
        notifyConnectionStateChanged(false);
        gatt = null;
    }

    @Override
    public void disconnect(HmDevice device) {
        disconnect();
    }

    @Override
    public void connect(HmDevice device, DeviceConnector.ConnectionListener l) {
        // A null device, listener or context drops the request silently, with no status callback.
        if (device == null || l == null || context == null) {
            return;
        }

        this.device = device;
        connect(l);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Expects device to be set already, as connect(HmDevice, ...) does. GATT over BR/EDR addresses
     * the device by its classic MAC, every other protocol by its BLE address.
     */
    public final void connect(DeviceConnector.ConnectionListener l) {
        if (l != null) {
            this.connectionListener = l;
        }

        String mac;
        // Example: a device whose preferred protocol is PROTOCOL_GATT_BR_EDR resolves
        // getDeviceMAC(), and a plain BLE device resolves getBleAddress().
        if (this.device.getPreferredProtocol() == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
            mac = this.device.getDeviceMAC();
        } else {
            mac = this.device.getBleAddress();
        }

        log(logTag, "connect: -----" + mac);
        bluetoothDevice = BtHeleper.getAdapter2(getContext()).getRemoteDevice(mac);
        startConnect();
    }

    /**
     * Any previous client is closed first, so at most one client belongs to this connector;
     * autoConnect is false, so the connection is attempted directly.
     */
    public final void startConnect() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        if (this.device.getPreferredProtocol() == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
            // The BR/EDR transport keeps the link classic; the PHY preference below applies only
            // to LE.
            this.gatt = this.bluetoothDevice.connectGatt(getContext(), false, this.gattCallback, BluetoothDevice.TRANSPORT_BREDR);
        } else {
            if (BtHeleper.getAdapter2(getContext()).isLe2MPhySupported()) {
                Log.i(logTag, "startConnect: -------PHY_LE_2M_MASK");
                log(logTag, "startConnect: -------PHY_LE_2M_MASK");
                // When the adapter supports LE 2M, the connection asks for 2M at connect time and
                // again through setPreferredPhy.
                gatt = this.bluetoothDevice.connectGatt(getContext(), false, this.gattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_2M_MASK, null);
                gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);

            } else {
                Log.i(logTag, "startConnect: -------PHY_LE_1M_MASK");
                log(logTag, "startConnect: -------PHY_LE_1M_MASK");
                gatt = this.bluetoothDevice.connectGatt(getContext(), false, this.gattCallback);
            }

        }
    }

    //连接成功之后发现服务
    public final boolean discoverServices() {
        if (gatt != null) {
            // True means discovery started; the result comes back in onServicesDiscovered.
            return gatt.discoverServices();
        } else {
            return false;
        }

    }

    /**
     * Enabling local notification and setting the descriptor value must both succeed before the
     * descriptor write is queued; any missing service, characteristic or descriptor returns false
     * with nothing written.
     */
    public final boolean enableDescriptorNotification(UUID service, UUID characteristic, UUID descriptor) {
        if (gatt != null) {
            BluetoothGattService mService = gatt.getService(service);
            if (mService == null) {
                return false;
            }
            BluetoothGattCharacteristic mCharacteristic = mService.getCharacteristic(characteristic);
            if (mCharacteristic == null) {
                return false;
            }
            BluetoothGattDescriptor mDescriptor = mCharacteristic.getDescriptor(descriptor);
            if (mDescriptor == null) {
                return false;
            }
            boolean success = gatt.setCharacteristicNotification(mCharacteristic, true);
            if (!success) {
                return false;
            }
            success = mDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!success) {
                return false;
            }
            notifyDescriptorUuid = descriptor;
            return gatt.writeDescriptor(mDescriptor);
        } else {
            return false;
        }

    }

    public final void enableCharacteristicNotification() {


        // If no service UUID is stored, the default makes it equal cmdUuid05, so setup ends here
        // with status 666 to the primary listener only, without any descriptor write.
        UUID uuid = UUID.fromString((String) SPHelper.get(context, "CONNECT_SERVICE", BesSdkConstants.cmdUuid05.toString()));
        if (uuid.equals(BesSdkConstants.cmdUuid05)) {
            connectionListener.onStatusChanged(device, 666, DeviceProtocol.PROTOCOL_BLE);
            return;
        }

        // Reads the same stored key as above; by this point the stored value differs from
        // cmdUuid05, and the writeCharUuid default applies only if the key disappears between the
        // two reads.
        UUID service = UUID.fromString((String) SPHelper.get(context, "CONNECT_SERVICE", BesSdkConstants.writeCharUuid.toString()));
        UUID characteristic = UUID.fromString((String) SPHelper.get(context, "BES_CONNECT_CHARACTERISTIC", BesSdkConstants.notifyCharUuid.toString()));
        UUID descriptor = UUID.fromString((String) SPHelper.get(context, "BES_CONNECT_DESCRIPTOR", BesSdkConstants.clientConfigUuid.toString()));


        boolean enableDescriptorNotification = enableDescriptorNotification(service, characteristic, descriptor);

        // A descriptor that cannot be written clears the cached services and disconnects, which
        // reports 444.
        if (!enableDescriptorNotification) {
            refreshGattCache();
            disconnect();
        } else {
            log(logTag, "enableCharacteristicNotification: -----" + enableDescriptorNotification);
        }
    }

    //连接状态改变,成功之后发现服务,发送错误消息
    public final void notifyConnectionStateChanged(boolean connected) {
        // stateLock serialises connected and disconnected handling, so a discovery start and a
        // disconnect report for the same object never interleave.
        synchronized (stateLock) {
            if (connected) {
                Log.i(logTag, "notifyConnectionStateChanged: -----" + connected);
                // Discovery continues the setup chain in onServicesDiscovered; a false result is
                // only logged, with no disconnect.
                boolean success = discoverServices();
                if (success) {
                    log(logTag, "discoverServices: -----" + true);
                } else {
                    log(logTag, "discoverServices: -----" + false);
                }
            } else {
                log(logTag, "notifyConnectionStateChanged: -----" + connected);
                if (connectionListener != null) {
                    connectionListener.onStatusChanged(device, 444, DeviceProtocol.PROTOCOL_BLE);
                }
                // The primary listener is told first, then each listed listener, in list order.
                synchronized (listenersLock) {
                    Iterator iterator = connectionListeners.iterator();
                    while (iterator.hasNext()) {
                        ConnectionListener listener = (ConnectionListener) iterator.next();
                        listener.onStatusChanged(device, 444, DeviceProtocol.PROTOCOL_BLE);
                    }
                }
            }
        }
    }

    //返回消息
    public final void notifyPushMessage(byte[] content) {
        // A single message object is shared by all listeners, so a listener that changes it
        // changes what later listeners see.
        BaseMessage message = new BaseMessage();
        message.setPush(true);
        message.setMsgContent(content);
        if (connectionListener != null) {
            connectionListener.onDataReceived(message);
        }
        synchronized (listenersLock) {
            Iterator iterator = connectionListeners.iterator();
            while (iterator.hasNext()) {
                ConnectionListener listener = (ConnectionListener) iterator.next();
                listener.onDataReceived(message);
            }
        }
    }

    /**
     * Uses the same stored service and characteristic keys as enableCharacteristicNotification, so
     * both steps address the same service.
     */
    public final void configureGatt(int state) {
        log(logTag, "onServicesDiscovered: -----" + state);

        UUID service = UUID.fromString((String) SPHelper.get(context, "CONNECT_SERVICE", BesSdkConstants.writeCharUuid.toString()));
        UUID characteristic = UUID.fromString((String) SPHelper.get(context, "BES_CONNECT_CHARACTERISTIC", BesSdkConstants.notifyCharUuid.toString()));


        boolean success = setWriteCharacteristic(service, characteristic);
        if (success) {
            // Requests 512 bytes. If the request cannot be sent, notifications are enabled now. If
            // it was sent, only BR/EDR continues now, and LE waits for onMtuChanged.
            boolean request = requestMtu(512);
            if (!request) {
                enableCharacteristicNotification();
            } else if (device.getPreferredProtocol() == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
                enableCharacteristicNotification();
            }
        } else if (state == 666) {
            refreshGattCache();
            disconnect();
        }
    }

    public final boolean refreshGattCache() {
        try {
            if (gatt != null) {
                // The refresh method is looked up by reflection on the runtime class; if it is
                // missing or its call fails, the stack trace is printed and false is returned, as
                // it is when no client exists.
                Method refresh = gatt.getClass().getMethod("refresh");
                return (boolean) refresh.invoke(gatt);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

}
