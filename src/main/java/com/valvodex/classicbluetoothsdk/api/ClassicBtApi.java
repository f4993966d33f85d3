/*
 * Public interface of the classic Bluetooth SDK, and ClassBt.getInstance returns a
 * ClassicBtManager that implements it. init must come first with a Context. Devices for connect
 * and bondDevice come from getRemoteDevice or getBondedDevices. sendCommand queues bytes, while
 * sendData writes them straight to a connected MAC.
 */
package com.valvodex.classicbluetoothsdk.api;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valvodex.classicbluetoothsdk.bluetooth.callback.IClassicBluetoothConnectCallBack;

import java.util.Set;

public interface ClassicBtApi {

    /**
     * 初始化
     *
     * @param context
     */
    void init(Context context);

    void sendCommand(byte[] data, String sn);

    Set getBondedDevices();

    boolean hasPermission();

    boolean isBluetoothEnabled();

    void disconnectAll();

    void destroy();

    BluetoothDevice getRemoteDevice(String mac);

    void disconnect(String mac);

    void connect(BluetoothDevice device);

    boolean bondDevice(BluetoothDevice device);

    boolean sendData(String mac, byte[] data);

    void setConnectCallBack(IClassicBluetoothConnectCallBack connectCallBack);

}
