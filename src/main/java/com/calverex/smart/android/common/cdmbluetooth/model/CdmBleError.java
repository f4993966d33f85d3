package com.calverex.smart.android.common.cdmbluetooth.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Why a companion Bluetooth association, observation or disassociation failed.
 */
public enum CdmBleError {
    PERMISSION_DENIED,
    BLUETOOTH_DISABLED,
    UNSUPPORTED_VERSION,
    INVALID_MAC_ADDRESS,
    ASSOCIATION_FAILED,
    ASSOCIATION_CANCELLED,
    ASSOCIATION_IN_PROGRESS,
    ASSOCIATION_REVOKED,
    DEVICE_NOT_ASSOCIATED,
    DISASSOCIATE_FAILED,
    OBSERVATION_NOT_OWNED,
    SCAN_TIMEOUT,
    RELEASED;

    /**
     * The error that the system's failure text tells of: a cancel by the user, a timeout, or else
     * a failed association.
     */
    @NonNull
    public static CdmBleError fromMessage(@Nullable String message) {
        if (message == null) return ASSOCIATION_FAILED;
        String text = message.toLowerCase(Locale.ROOT);
        if (text.contains("cancel")) return ASSOCIATION_CANCELLED;
        if (text.contains("timeout") || text.contains("timed out")) return SCAN_TIMEOUT;
        return ASSOCIATION_FAILED;
    }
}
