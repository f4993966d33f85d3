/*
 * Carries data over one connected Bluetooth socket. Once started, run() loops on blocking reads
 * and hands each chunk to the listener on this thread, while write() sends on the caller's thread
 * and reports the outcome. cancel() sets the shared volatile flag and closes the socket, which
 * ends a blocked read; the flag keeps the resulting error from being reported. start() launches
 * the thread only if it has not been started yet.
 */
package com.valvodex.classicbluetoothsdk.bluetooth.operate;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Reads from and writes to the socket of one connected classic Bluetooth device. The thread
 * reads until it is canceled or the link breaks.
 */
public class ClassicBtDataRwManager extends Thread {

    public interface OnSendReceiveDataListener {
        void onReceiveError(String error);

        void onSendSuccess(byte[] bytes);

        void onReceived(byte[] bytes);

        void onSendError(byte[] bytes, String error);
    }

    private final BluetoothSocket socket;
    private volatile boolean canceled;
    private OnSendReceiveDataListener listener;
    private ClassicBtConnectManager connectManager;

    public ClassicBtDataRwManager(BluetoothSocket socket) {
        this.socket = socket;
    }

    public void setOnSendReceiveDataListener(OnSendReceiveDataListener listener) {
        this.listener = listener;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * The connect manager whose socket is closed together with this one on cancel.
     */
    public void setConnectManager(ClassicBtConnectManager connectManager) {
        this.connectManager = connectManager;
    }

    @Override
    public synchronized void start() {
        // A reused manager is started again after a reconnect; a live thread keeps reading.
        if (!isAlive() && getState() == State.NEW) {
            super.start();
        }
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            while (!canceled) {
                int read = in.read(buffer);
                // -1 means the remote end closed the stream; the loop ends without an error
                // callback.
                if (read < 0) {
                    break;
                }
                if (read > 0 && listener != null) {
                    // Copied to exactly the bytes read because the next read reuses the buffer:
                    // 300 bytes read give a 300-byte array.
                    listener.onReceived(Arrays.copyOf(buffer, read));
                }
            }
        } catch (IOException e) {
            if (!canceled && listener != null) {
                listener.onReceiveError(String.valueOf(e.getMessage()));
            }
        }
    }

    public boolean write(byte[] data) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            if (listener != null) {
                listener.onSendSuccess(data);
            }
            return true;
        } catch (IOException e) {
            if (listener != null) {
                listener.onSendError(data, String.valueOf(e.getMessage()));
            }
            return false;
        }
    }

    public void cancel() {
        canceled = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        if (connectManager != null) {
            connectManager.close();
        }
    }
}
