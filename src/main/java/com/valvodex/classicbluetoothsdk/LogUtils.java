/*
 * Passes debug text to Logger.d only while the static enabled flag is true, and that flag starts
 * false.
 */
package com.valvodex.classicbluetoothsdk;

import com.orhanobut.logger.Logger;

public class LogUtils {
    public static boolean enabled = false;

    public static void debug(String content) {
        if (enabled) {
            Logger.d(content);
        }
    }
}
