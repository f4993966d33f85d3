/*
 * Relays the phone's Bluetooth adapter on and off broadcasts to one BleStateCallBack through a
 * lazily created shared instance. registerStateCallBack registers a BlueToothStateReceiver for
 * ACTION_STATE_CHANGED on the context held by BleToolManager and stores the callback. It then maps
 * the receiver's on and off events to onBleOpen and onBleClose and ignores the turning states.
 * unregisterStateCallBack clears the receiver's listener, unregisters it from that same context
 * and drops the callback, so it belongs after a register call.
 */
package com.valvodex.ble.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

import com.valvodex.ble.listener.BleStateCallBack;
import com.valvodex.ble.manager.BleToolManager;
import com.valvodex.ble.receiver.BlueToothStateReceiver;

public class BlueToothUtils {

    public BlueToothStateReceiver stateReceiver;

    public static BlueToothUtils instance;


    public  BleStateCallBack callBack;


    public static synchronized BlueToothUtils getInstance(){
        if(null == instance)
            instance = new BlueToothUtils();
        return instance;
    }


    /**
     * 注册手机蓝牙状态监听
     * 状态变化回调的监听者
     *
     */
    public void registerStateCallBack(BleStateCallBack callback) {

        stateReceiver = new BlueToothStateReceiver();
        IntentFilter intent = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        BleToolManager.getInstance().getContext().registerReceiver(stateReceiver, intent);
        this.callBack = callback;

        stateReceiver.setOnBlueToothStateListener(new BlueToothStateReceiver.OnBlueToothStateListener() {
            @Override
            public void onBluetoothOn() {

                // Events reach the callback only while this field is non-null, and
                // unregisterStateCallBack clears it to stop delivery.
                if (callBack != null) {
                    callback.onBleOpen();
                }
            }

            @Override
            public void onBluetoothTurningOn() {

            }

            @Override
            public void onBluetoothOff() {
                if (callBack != null) {
                    callback.onBleClose();
                }
            }

            @Override
            public void onBluetoothTurningOff() {

            }
        });
    }

    /**
     * 解注册手机蓝牙状态监听
     */
    public void unregisterStateCallBack() {

        if (stateReceiver != null) {
            stateReceiver.clearListener();
            BleToolManager.getInstance().getContext().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        callBack = null;

    }

}
