// Stand-in for the device SDK's app-wide secure preferences: plain SharedPreferences of the application (no encryption).
package com.calverex.smart.android.sec.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.calverex.smart.api.MicroContext;

/**
 * A missing key reads as false, "" or 0. Writes use apply(), which changes memory at once and
 * saves to disk in the background.
 */
public final class ThingSecurityPreferenceGlobalUtil {
    private static final String NAME = "thing_security_global_preferences";

    private ThingSecurityPreferenceGlobalUtil() {
    }

    private static SharedPreferences prefs() {
        return MicroContext.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The stored text; "" when there is none. */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void set(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
