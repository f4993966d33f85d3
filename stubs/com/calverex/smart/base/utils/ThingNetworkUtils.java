// Stand-in for the SDK's network utilities: the phone's connectivity, read from the system.
package com.calverex.smart.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.calverex.smart.api.MicroContext;

public final class ThingNetworkUtils {
    private ThingNetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork() {
        Context context = MicroContext.getApplication();
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Whether the phone has a connected network. */
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** Whether a network is available (connected or connecting). */
    @SuppressWarnings("deprecation")
    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }

    /** Whether the connected network is Wi-Fi. */
    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether Wi-Fi is switched on. */
    public static boolean getWifiEnabled() {
        Context context = MicroContext.getApplication();
        if (context == null) return false;
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }
}
