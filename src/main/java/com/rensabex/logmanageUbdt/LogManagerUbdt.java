package com.rensabex.logmanageUbdt;

import android.util.Log;

import com.rensabex.UbdtApi;

/**
 * The SDK's Java-side log: writes to the platform log while UbdtApi's log switch is on.
 */
public class LogManagerUbdt {
    private static final String TAG = "Ubdt";
    private static final LogManagerUbdt INSTANCE = new LogManagerUbdt();

    public static LogManagerUbdt getInstance() {
        return INSTANCE;
    }

    private LogManagerUbdt() {
    }

    /** level is an android.util.Log priority (VERBOSE 2 … ERROR 6); others are written as INFO. */
    public void Log(Object o, int level, String msg) {
        if (!UbdtApi.getInstance().log_switch) {
            return;
        }
        String tag = o == null ? TAG : (o instanceof Class ? ((Class<?>) o).getSimpleName() : o.getClass().getSimpleName());
        int priority = level >= Log.VERBOSE && level <= Log.ASSERT ? level : Log.INFO;
        Log.println(priority, tag, String.valueOf(msg));
    }

    public void Log(String msg) {
        if (!UbdtApi.getInstance().log_switch) {
            return;
        }
        Log.e(TAG, String.valueOf(msg));
    }
}
