/*
 * Looks up the system PowerManager from a Context and builds a partial wake lock tagged with this
 * class's name. A failed lookup prints its stack trace and makes both methods return null.
 */
package com.galnevex.businesssdk.player.util;

import android.content.Context;
import android.os.PowerManager;

public abstract class PowerUtils {

    public static PowerManager getPowerManger(Context context) {
        PowerManager powerManager = null;
        try {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return powerManager;
    }

    public static PowerManager.WakeLock getWakeLock(Context context) {
        PowerManager powerManger = getPowerManger(context);
        // The returned lock is created but not yet held.
        return powerManger != null ? powerManger.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                PowerUtils.class.getName()) : null;
    }
}
