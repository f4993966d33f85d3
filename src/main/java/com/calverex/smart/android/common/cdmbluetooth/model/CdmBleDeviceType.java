/*
 * The three Bluetooth transports a companion device can use, each with a readable label.
 */
package com.calverex.smart.android.common.cdmbluetooth.model;

import androidx.annotation.NonNull;

/**
 * Which Bluetooth transport a companion device uses.
 */
public enum CdmBleDeviceType {
    BLE("BLE"),
    CLASSIC("Classic"),
    DUAL("Dual mode");

    /**
     * Differs from the constant name (DUAL gives "Dual mode"), so storage keeps name(), not this.
     */
    @NonNull
    private final String displayName;

    CdmBleDeviceType(@NonNull String displayName) {
        this.displayName = displayName;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }
}
