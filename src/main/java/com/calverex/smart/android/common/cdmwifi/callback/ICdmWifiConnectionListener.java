package com.calverex.smart.android.common.cdmwifi.callback;

import androidx.annotation.NonNull;

/**
 * Hears the state of the Wi-Fi link the connector set up.
 */
public interface ICdmWifiConnectionListener {
    void onWifiConnected(@NonNull String ssid, @NonNull String bssid);

    void onWifiDisconnected(@NonNull String ssid, @NonNull String bssid);

    /** The signal strength (dBm) of the link changed. */
    void onCapabilitiesChanged(@NonNull String ssid, int rssi);
}
