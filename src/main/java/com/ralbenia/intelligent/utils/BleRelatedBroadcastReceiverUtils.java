/*
 * Process-wide singleton that registers one BleRelatedBroadcastReceiver for a device serial on the
 * application context. It relays that receiver's connect and disconnect callbacks to the caller's
 * listener. register and unregister are paired: unregister detaches the listener, unregisters the
 * receiver and drops it.
 */
package com.ralbenia.intelligent.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.base.baseus.base.application.BaseApplication;
import com.ralbenia.intelligent.receiver.BleRelatedBroadcastReceiver;

/**
 * 蓝牙连接状态广播辅助类
 */
public class BleRelatedBroadcastReceiverUtils {
    public static BleRelatedBroadcastReceiverUtils instance = new BleRelatedBroadcastReceiverUtils();
    public BleRelatedBroadcastReceiver receiver;

    public static BleRelatedBroadcastReceiverUtils getInstance() {
        return instance;
    }

    public void register(String deviceSn, OnBleConnectStateListener listener) {
        receiver = new BleRelatedBroadcastReceiver(deviceSn);
        IntentFilter filter = new IntentFilter();
        filter.addAction("send_connect_state");
        filter.addAction("send_disConnect_state");
        // From API 33 (Tiramisu) registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED
        // keeps these app-internal actions from being delivered by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseApplication.getCompanionContext()
                    .registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else BaseApplication.getCompanionContext().registerReceiver(receiver, filter);
        // The caller's listener is wrapped rather than passed directly because the receiver
        // declares its own listener interface.
        receiver.setOnBleConnectStateListener(new BleRelatedBroadcastReceiver.OnBleConnectStateListener() {
            @Override
            public void onConnected() {
                listener.onConnected();
            }

            @Override
            public void onDisconnected() {
                listener.onDisconnected();
            }
        });

    }
    public void unregister() {
        // The null check turns a repeated unregister into a no-op instead of unregistering an
        // already removed receiver.
        if (receiver != null) {
            receiver.setOnBleConnectStateListener(null);
            BaseApplication.getCompanionContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public interface OnBleConnectStateListener {
        void onConnected();
        void onDisconnected();
    }
}
