/*
 * Immutable snapshot of a companion Wi-Fi device, made only through its Builder. Builder defaults
 * are an empty BSSID, no SSID, association id -1, OPEN security, frequency 0 and not connected.
 * setSecurityType maps null to OPEN, so getSecurityType never returns null. The connected flag is
 * the value given at build time and does not follow later changes to the link.
 */
package com.calverex.smart.android.common.cdmwifi.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A Wi-Fi device associated through the companion device manager: its BSSID, the SSID it
 * broadcasts, how it is secured and whether the phone is connected to it now.
 */
public class CdmWifiDevice {
    @NonNull
    private final String bssid;
    @Nullable
    private final String ssid;
    private final int associationId;
    @NonNull
    private final CdmWifiSecurityType securityType;
    private final int frequency;
    private final boolean connected;

    /**
     * Private, so every device comes from a Builder; fields are read once here, and later builder
     * changes leave this device alone.
     */
    private CdmWifiDevice(Builder builder) {
        this.bssid = builder.bssid;
        this.ssid = builder.ssid;
        this.associationId = builder.associationId;
        this.securityType = builder.securityType;
        this.frequency = builder.frequency;
        this.connected = builder.connected;
    }

    @NonNull
    public String getBssid() {
        return bssid;
    }

    @Nullable
    public String getSsid() {
        return ssid;
    }

    /** The system's id of the association; -1 when not known. */
    public int getAssociationId() {
        return associationId;
    }

    @NonNull
    public CdmWifiSecurityType getSecurityType() {
        return securityType;
    }

    /** The channel frequency in MHz; 0 when not known. */
    public int getFrequency() {
        return frequency;
    }

    public boolean isConnected() {
        return connected;
    }

    @NonNull
    @Override
    public String toString() {
        return "CdmWifiDevice{bssid=" + bssid + ", ssid=" + ssid + ", associationId=" + associationId
                + ", securityType=" + securityType + ", frequency=" + frequency + ", connected=" + connected + "}";
    }

    public static class Builder {
        /**
         * A device built without setBssid has an empty BSSID, which CdmDeviceStorage.saveDevice
         * skips.
         */
        private String bssid = "";
        private String ssid;
        /**
         * Matches the getter's -1 for not known.
         */
        private int associationId = -1;
        private CdmWifiSecurityType securityType = CdmWifiSecurityType.OPEN;
        private int frequency;
        private boolean connected;

        /**
         * Kept as given; the Wi-Fi storage upper-cases it before saving.
         */
        public Builder setBssid(@NonNull String bssid) {
            this.bssid = bssid;
            return this;
        }

        public Builder setSsid(@Nullable String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder setAssociationId(int associationId) {
            this.associationId = associationId;
            return this;
        }

        public Builder setSecurityType(@Nullable CdmWifiSecurityType securityType) {
            // Null falls back to OPEN, keeping the field non-null.
            this.securityType = securityType != null ? securityType : CdmWifiSecurityType.OPEN;
            return this;
        }

        /**
         * Not checked; 0 stands for not known.
         */
        public Builder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder setConnected(boolean connected) {
            this.connected = connected;
            return this;
        }

        /**
         * Can be called again; each call makes a separate device from the current builder values.
         */
        public CdmWifiDevice build() {
            return new CdmWifiDevice(this);
        }
    }
}
