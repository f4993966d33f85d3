/*
 * Declares the two sides of a Bluetooth scan screen. The view side shows the devices found, the
 * empty result, the end of loading and the connect step. The presenter side starts and stops
 * scanning, connects to a device or MAC address and sends a DistributionNetBean.
 */
package com.ralbenia.intelligent.view.callback;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.valvodex.model.event.DistributionNetBean;

import java.util.List;

public interface IWashingMachineScanCallBack {

    interface IWashingMachineScanUi {

        void showDevices(List<BluetoothDevice> bluetoothDeviceList);

        void hideLoading();

        void showNoDevice();

        void connect();

    }

    interface IWashingMachineScanPresenter {

        void startScan(Context mContext);

        void stopScan(Context mContext);

        void connectBluetooth(BluetoothDevice bluetoothdevice, Handler handler);

        void startConnect(String mac);

        void sendDistributionNet(DistributionNetBean distributionNetBean);

    }

}
