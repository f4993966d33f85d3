// Stand-in for the device SDK's Bluetooth LE manager: connects to devices, watches their connection
// and passes data through to them. No Bluetooth device is reachable in this build: listeners are
// kept but never called, and each request fails.
package com.calverex.smart.android.ble;

import com.calverex.smart.android.ble.api.BleConnectStatusListenerWithUuid;
import com.calverex.smart.android.ble.api.BluetoothBondStateBean;
import com.calverex.smart.android.ble.api.OnBleSendChannelListener;
import com.calverex.smart.android.ble.builder.BleConnectBuilder;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

import java.util.List;

public interface IThingBleManager {
    void registerDeviceConnectStatus(String devId, BleConnectStatusListenerWithUuid listener);

    void unregisterDeviceConnectStatus(String devId, BleConnectStatusListenerWithUuid listener);

    void connectBleDevice(List<BleConnectBuilder> builders);

    void publishTransparentData(String devId, byte[] data, OnBleSendChannelListener listener);

    void getBluetoothState(String devId, IThingResultCallback<BluetoothBondStateBean> callback);

    /** The manager of this build: no device is ever reached. */
    IThingBleManager NONE = new IThingBleManager() {
        @Override
        public void registerDeviceConnectStatus(String devId, BleConnectStatusListenerWithUuid listener) {
        }

        @Override
        public void unregisterDeviceConnectStatus(String devId, BleConnectStatusListenerWithUuid listener) {
        }

        @Override
        public void connectBleDevice(List<BleConnectBuilder> builders) {
        }

        @Override
        public void publishTransparentData(String devId, byte[] data, OnBleSendChannelListener listener) {
            if (listener != null) listener.onFailure(-1, "no Bluetooth device in this build");
        }

        @Override
        public void getBluetoothState(String devId, IThingResultCallback<BluetoothBondStateBean> callback) {
            if (callback != null) callback.onError("NO_DEVICE", "no Bluetooth device in this build");
        }
    };

    /** The type of a device's extension module; no Bluetooth device is reached here, so none (0). */
    default int getExtModuleType(String devId) {
        return 0;
    }

    /** Whether the device is reachable over Bluetooth nearby; no Bluetooth device is reached here. */
    default boolean isBleLocalOnline(String devId) {
        return false;
    }
}
