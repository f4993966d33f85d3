/*
 * Translates system Bluetooth adapter state broadcasts into calls on one registered
 * OnBlueToothStateListener. It acts only on ACTION_STATE_CHANGED, maps the on, off, turning-on and
 * turning-off states to the matching listener method, and logs any other value. A listener must be
 * set before broadcasts arrive, because onReceive calls it directly.
 */
package com.valvodex.ble.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvodex.ble.utils.LogUtils;

public class BlueToothStateReceiver extends BroadcastReceiver {
    /**
     * Fallback for getIntExtra when EXTRA_STATE is absent. It matches no case, so such an intent
     * reaches the default branch and is only logged.
     */
    public final int DEFAULT_INT = 1000;

    public OnBlueToothStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            //获取蓝牙本身的状态
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, DEFAULT_INT)) {
                case BluetoothAdapter.STATE_ON://蓝牙已开启
                    listener.onBluetoothOn();
                    break;
                case BluetoothAdapter.STATE_OFF://蓝牙已关闭
                    listener.onBluetoothOff();
                    break;
                case BluetoothAdapter.STATE_TURNING_ON://蓝牙正在开启
                    listener.onBluetoothTurningOn();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF://蓝牙正在关闭
                    listener.onBluetoothTurningOff();
                    break;
                default:
                    LogUtils.debug("BluetoothError蓝牙状态未知");
                    break;
            }
        }
    }

    /**
     * Call this only once the receiver no longer gets state broadcasts, since onReceive expects a
     * listener to be set.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * 定义接口回调
     */
    public interface OnBlueToothStateListener {
        void onBluetoothOn();

        void onBluetoothTurningOn();

        void onBluetoothOff();

        void onBluetoothTurningOff();
    }

    /**
     * 注册监听
     *
     * @param listener
     */
    public void setOnBlueToothStateListener(OnBlueToothStateListener listener) {
        this.listener = listener;
    }
}
