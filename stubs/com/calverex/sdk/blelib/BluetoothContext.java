// Stand-in for the BLE library's context: runs work on the main thread after a delay in milliseconds.
package com.calverex.sdk.blelib;

import android.os.Handler;
import android.os.Looper;

public final class BluetoothContext {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BluetoothContext() {
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
