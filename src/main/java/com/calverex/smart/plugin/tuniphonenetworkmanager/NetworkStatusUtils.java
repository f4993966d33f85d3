/*
 * Maps the active network's transport onto the NetworkType enum, and for mobile data maps its
 * radio technology too; the enum's strings are what mini apps receive. getNetworkType asks the
 * connectivity service first. It calls cellularType only when the active network has a cellular
 * transport, so the telephony lookup, and its permission check, runs only for mobile data.
 */
package com.calverex.smart.plugin.tuniphonenetworkmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

/**
 * Tells which kind of network the phone uses now, in the names mini apps know.
 */
public final class NetworkStatusUtils {

    /**
     * Each constant carries the lowercase name mini apps receive; NETWORK_NO reads as "none", not
     * "no".
     */
    public enum NetworkType {
        NETWORK_WIFI("wifi"),
        NETWORK_2G("2g"),
        NETWORK_3G("3g"),
        NETWORK_4G("4g"),
        NETWORK_5G("5g"),
        NETWORK_UNKNOWN("unknown"),
        NETWORK_NO("none");

        private final String value;

        NetworkType(String value) {
            this.value = value;
        }

        public String getNetworkTypeValue() {
            return value;
        }
    }

    private NetworkStatusUtils() {
    }

    @NonNull
    public static NetworkType getNetworkType(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is missing, the state can't be read at all, so the result is
        // unknown rather than none.
        if (cm == null) return NetworkType.NETWORK_UNKNOWN;
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
        // A missing active network, or one whose capabilities can't be read, is reported as none,
        // meaning offline.
        if (caps == null) return NetworkType.NETWORK_NO;
        // Wifi is checked before cellular, and ethernet counts as wifi, so a wired link reaches
        // mini apps as "wifi".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkType.NETWORK_WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return cellularType(context);
        }
        // A network with none of the three checked transports falls to unknown.
        return NetworkType.NETWORK_UNKNOWN;
    }

    /** The generation of the mobile network; unknown when it can't be read (no permission). */
    private static NetworkType cellularType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return NetworkType.NETWORK_UNKNOWN;
        int type;
        try {
            // getDataNetworkType throws SecurityException when the phone-state permission is not
            // granted. That case is caught and answered as unknown instead of failing the call.
            type = tm.getDataNetworkType();
        } catch (SecurityException e) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            // IWLAN is grouped with LTE, so both give "4g".
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            // Any code not listed, including TelephonyManager.NETWORK_TYPE_UNKNOWN, becomes
            // unknown. For example, NR gives "5g", but a code missing from this switch gives
            // "unknown".
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
