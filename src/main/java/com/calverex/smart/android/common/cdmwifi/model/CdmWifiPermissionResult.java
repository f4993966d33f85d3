package com.calverex.smart.android.common.cdmwifi.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Whether the companion Wi-Fi operations can run: supported, every permission granted and Wi-Fi
 * on; else what stands in the way.
 */
@Keep
public class CdmWifiPermissionResult {

    public enum Status {
        READY,
        NOT_SUPPORTED,
        PERMISSION_DENIED,
        WIFI_DISABLED
    }

    @NonNull
    private final Status status;
    @NonNull
    private final String[] missingPermissions;

    private CdmWifiPermissionResult(@NonNull Status status, @NonNull String[] missingPermissions) {
        this.status = status;
        this.missingPermissions = missingPermissions;
    }

    public static CdmWifiPermissionResult ready() {
        return new CdmWifiPermissionResult(Status.READY, new String[0]);
    }

    public static CdmWifiPermissionResult notSupported() {
        return new CdmWifiPermissionResult(Status.NOT_SUPPORTED, new String[0]);
    }

    public static CdmWifiPermissionResult permissionDenied(@NonNull String[] missingPermissions) {
        return new CdmWifiPermissionResult(Status.PERMISSION_DENIED, missingPermissions.clone());
    }

    public static CdmWifiPermissionResult wifiDisabled() {
        return new CdmWifiPermissionResult(Status.WIFI_DISABLED, new String[0]);
    }

    @NonNull
    public Status getStatus() {
        return status;
    }

    /** The permissions not granted yet; empty unless the status is PERMISSION_DENIED. */
    @NonNull
    public String[] getMissingPermissions() {
        return missingPermissions.clone();
    }
}
