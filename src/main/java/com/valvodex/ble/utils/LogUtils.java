/*
 * Sends debug text to Logger.d only when the static enabled flag is set.
 */
package com.valvodex.ble.utils;

import com.orhanobut.logger.Logger;

public class LogUtils {
    public static boolean enabled;

    public static void debug(String msg) {
        if (enabled) {
            Logger.d(msg);
        }
    }
}
