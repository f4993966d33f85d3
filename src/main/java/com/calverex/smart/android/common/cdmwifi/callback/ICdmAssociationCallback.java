package com.calverex.smart.android.common.cdmwifi.callback;

import android.content.IntentSender;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.cdmwifi.model.CdmWifiError;

/**
 * Hears how a companion Wi-Fi association goes: the chooser to launch, the device the user
 * picked, or why it failed.
 */
public interface ICdmAssociationCallback {

    /** The search for devices has begun. */
    default void onScanStarted() {
    }

    /** Devices were found; the caller launches the system chooser with {@code intentSender}. */
    void onAssociationPending(@NonNull IntentSender intentSender);

    void onAssociationCreated(@NonNull String bssid, @Nullable String ssid);

    void onFailure(@NonNull CdmWifiError errorCode, @NonNull String errorMessage);
}
