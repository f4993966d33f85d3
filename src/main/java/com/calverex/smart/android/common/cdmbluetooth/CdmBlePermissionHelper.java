/*
 * Gathers everything a companion Bluetooth association depends on into one CdmBlePermissionResult:
 * the API level against API 26, whether an adapter exists and is on, and which runtime permissions
 * are missing. Every check runs even after one fails, so the result lists all problems at once
 * rather than just the first.
 */
package com.calverex.smart.android.common.cdmbluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calverex.smart.android.common.cdmbluetooth.model.CdmBlePermissionResult;

/**
 * Checks what a companion Bluetooth association needs: API 26, a Bluetooth adapter that is
 * switched on, and on API 31 and above the nearby-device permissions. It requests nothing.
 */
final class CdmBlePermissionHelper {
    private CdmBlePermissionHelper() {
    }

    @NonNull
    static CdmBlePermissionResult checkPermissions(@NonNull Context context) {
        CdmBlePermissionResult.Builder builder = new CdmBlePermissionResult.Builder()
                .setCurrentApiLevel(Build.VERSION.SDK_INT)
                .setMinApiLevel(Build.VERSION_CODES.O);
        boolean versionSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        builder.setVersionSupported(versionSupported);

        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // No BluetoothManager or no adapter means the device has no Bluetooth; enabled then stays
        // false without calling isEnabled on a null adapter.
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        boolean available = adapter != null;
        boolean enabled = available && adapter.isEnabled();
        builder.setBluetoothAvailable(available).setBluetoothEnabled(enabled);

        boolean granted = true;
        // Below API 31 these two permissions are not runtime permissions, so granted stays true
        // there. Both are checked so that each missing one is recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            for (String permission : new String[]{Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN}) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    builder.addMissingPermission(permission);
                    granted = false;
                }
            }
        }
        // Availability is not tested separately because enabled is only true when an adapter
        // exists.
        return builder.setReady(versionSupported && enabled && granted).build();
    }
}
