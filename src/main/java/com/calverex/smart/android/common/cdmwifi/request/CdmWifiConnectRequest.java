/*
 * Bundles the settings for joining one network into an immutable value, made only through the
 * static factories since the constructor is private. openNetwork leaves password and BSSID null,
 * while both wpa factories set WPA2_PSK and only the three-argument form can name an access point.
 * No factory here yields WPA3_SAE.
 */
package com.calverex.smart.android.common.cdmwifi.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.cdmwifi.model.CdmWifiSecurityType;

/**
 * A Wi-Fi network to join: its SSID, optionally one access point (BSSID), how it is secured and
 * the passphrase, and how long the system may take.
 */
public class CdmWifiConnectRequest {
    /**
     * Thirty seconds; getTimeoutMs returns it for every request, as nothing here sets another
     * value.
     */
    private static final long DEFAULT_TIMEOUT_MS = 30_000L;

    @NonNull
    private final String ssid;
    @Nullable
    private final String password;
    /**
     * Null unless the three-argument wpa factory is passed one.
     */
    @Nullable
    private final String bssid;
    @NonNull
    private final CdmWifiSecurityType securityType;

    private CdmWifiConnectRequest(@NonNull String ssid, @Nullable String password, @Nullable String bssid,
                                  @NonNull CdmWifiSecurityType securityType) {
        this.ssid = ssid;
        this.password = password;
        this.bssid = bssid;
        this.securityType = securityType;
    }

    public static CdmWifiConnectRequest openNetwork(@NonNull String ssid) {
        return new CdmWifiConnectRequest(ssid, null, null, CdmWifiSecurityType.OPEN);
    }

    public static CdmWifiConnectRequest wpa(@NonNull String ssid, @NonNull String password) {
        return new CdmWifiConnectRequest(ssid, password, null, CdmWifiSecurityType.WPA2_PSK);
    }

    public static CdmWifiConnectRequest wpa(@NonNull String ssid, @NonNull String password, @Nullable String bssid) {
        return new CdmWifiConnectRequest(ssid, password, bssid, CdmWifiSecurityType.WPA2_PSK);
    }

    @NonNull
    public String getSsid() {
        return ssid;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public String getBssid() {
        return bssid;
    }

    @NonNull
    public CdmWifiSecurityType getSecurityType() {
        return securityType;
    }

    public long getTimeoutMs() {
        return DEFAULT_TIMEOUT_MS;
    }
}
