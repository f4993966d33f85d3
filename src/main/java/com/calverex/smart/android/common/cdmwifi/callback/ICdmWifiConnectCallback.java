/*
 * Callbacks for an attempt to join a Wi-Fi network: its start, success with the Network and its
 * SSID and BSSID, or failure with a CdmWifiError and message.
 */
package com.calverex.smart.android.common.cdmwifi.callback;

import android.net.Network;

import androidx.annotation.NonNull;

import com.calverex.smart.android.common.cdmwifi.model.CdmWifiError;

/**
 * Hears how joining a Wi-Fi network goes.
 */
public interface ICdmWifiConnectCallback {
    void onConnecting(@NonNull String ssid);

    void onConnectSuccess(@NonNull Network network, @NonNull String ssid, @NonNull String bssid);

    void onConnectFailed(@NonNull CdmWifiError errorCode, @NonNull String errorMessage);
}
