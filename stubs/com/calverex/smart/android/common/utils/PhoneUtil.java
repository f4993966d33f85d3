// Stand-in for the device SDK's phone helper: the device's id (Android's id for the app's signing key and user).
package com.calverex.smart.android.common.utils;

import android.content.Context;
import android.provider.Settings;

public final class PhoneUtil {
    private PhoneUtil() {
    }

    public static String getDeviceID(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
