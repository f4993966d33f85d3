/*
 * Connects to one classic Bluetooth device. connect() tells the listener it started on the
 * caller's thread, then a worker thread stops discovery, opens an RFCOMM socket for the given
 * service UUID and blocks in connect(). Success hands the socket to the listener; failure closes
 * it and passes the error text. Both results are posted to the main thread. The socket field is
 * shared with close(), which can run on another thread.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.operate;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens an RFCOMM socket to one classic Bluetooth device on its own thread and reports the
 * outcome on the main thread.
 */
public class ClassicBtConnectManager {

    public interface OnBluetoothConnectListener {
        void onConnectStart();

        void onConnectFailure(String command);

        void onConnectSuccess(BluetoothSocket socket);
    }

    private final Context context;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final UUID uuid;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnBluetoothConnectListener listener;
    private BluetoothSocket socket;

    public ClassicBtConnectManager(Context context, BluetoothAdapter adapter, BluetoothDevice device, String uuid) {
        this.context = context;
        this.adapter = adapter;
        this.device = device;
        // UUID.fromString throws IllegalArgumentException on a malformed string, so a bad uuid
        // fails here rather than in connect().
        this.uuid = UUID.fromString(uuid);
    }

    public void setOnBluetoothConnectListener(OnBluetoothConnectListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void connect() {
        if (listener != null) {
            listener.onConnectStart();
        }
        new Thread(() -> {
            try {
                // Discovery slows a connect down, so it is stopped first.
                if (adapter != null && adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                }
                BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(uuid);
                // Stored before the blocking connect() so that close() can reach the socket while
                // the connect is still under way.
                socket = newSocket;
                newSocket.connect();
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onConnectSuccess(newSocket);
                    }
                });
            } catch (Exception e) {
                close();
                // String.valueOf turns a null message into the text "null", so the listener never
                // receives null.
                String message = String.valueOf(e.getMessage());
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onConnectFailure(message);
                    }
                });
            }
        }, "classic-bt-connect").start();
    }

    /**
     * Closes the socket this manager opened, if any.
     */
    public void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
