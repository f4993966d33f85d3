package com.calverex.smart.android.common.cdmwifi.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Why a companion Wi-Fi association or connection failed.
 */
public enum CdmWifiError {
    PERMISSION_DENIED,
    WIFI_DISABLED,
    UNSUPPORTED_VERSION,
    INVALID_PARAMETER,
    ASSOCIATION_FAILED,
    USER_CANCELLED,
    DEVICE_NOT_FOUND,
    CONNECT_FAILED,
    NETWORK_UNAVAILABLE,
    RELEASED;

    /**
     * The error that the system's failure text tells of: a cancel by the user, no device found,
     * or else a failed association.
     */
    @NonNull
    public static CdmWifiError fromMessage(@Nullable String message) {
        if (message == null) return ASSOCIATION_FAILED;
        String text = message.toLowerCase(Locale.ROOT);
        if (text.contains("cancel")) return USER_CANCELLED;
        if (text.contains("not found") || text.contains("no device") || text.contains("timeout")
                || text.contains("timed out")) {
            return DEVICE_NOT_FOUND;
        }
        return ASSOCIATION_FAILED;
    }
}
