package com.calverex.smart.android.common.cdmwifi.model;

/**
 * How a Wi-Fi network is secured. Everything but OPEN and WPA3_SAE is joined with a WPA2
 * passphrase.
 */
public enum CdmWifiSecurityType {
    OPEN,
    WPA2_PSK,
    WPA3_SAE
}
