package com.base.baseus.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether Google Play services are installed on the phone (Google maps and fences need them).
 */
public class GooglePlayServiceChecker {
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static boolean isPlayServicesAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return context.getPackageManager().getApplicationInfo(PLAY_SERVICES_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
