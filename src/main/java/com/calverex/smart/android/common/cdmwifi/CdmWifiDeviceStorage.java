/*
 * Stores Wi-Fi devices through the shared storage base, under the preferences file
 * "cdm_wifi_devices" and keyed by upper-cased BSSID. Beyond the base methods it offers a save from
 * separate fields and two lookups that give defaults for unknown BSSIDs. Only BSSID, SSID,
 * security type and frequency are kept, so devices read back always have association id -1 and are
 * not connected.
 */
package com.calverex.smart.android.common.cdmwifi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.CdmDeviceStorage;
import com.calverex.smart.android.common.cdmwifi.model.CdmWifiDevice;
import com.calverex.smart.android.common.cdmwifi.model.CdmWifiSecurityType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps what is known of the associated Wi-Fi devices (SSID, security type, frequency) by BSSID,
 * upper-cased, in the application's preferences, so it outlives the process.
 */
final class CdmWifiDeviceStorage extends CdmDeviceStorage<CdmWifiDevice> {

    CdmWifiDeviceStorage() {
        super("CdmWifiDeviceStorage", "cdm_wifi_devices");
    }

    /**
     * Locks the same instance as the base methods, and Java monitors are reentrant, so calling
     * saveDevice inside is fine. An empty BSSID stays empty after key(), and the base save skips
     * it.
     */
    synchronized void saveDevice(@NonNull String bssid, @Nullable String ssid,
                                 @NonNull CdmWifiSecurityType securityType, int frequency) {
        saveDevice(new CdmWifiDevice.Builder()
                .setBssid(key(bssid))
                .setSsid(ssid)
                .setSecurityType(securityType)
                .setFrequency(frequency)
                .build());
    }

    @Nullable
    synchronized String getSsid(@NonNull String bssid) {
        CdmWifiDevice device = getDevice(bssid);
        return device != null ? device.getSsid() : null;
    }

    @NonNull
    synchronized CdmWifiSecurityType getSecurityType(@NonNull String bssid) {
        CdmWifiDevice device = getDevice(bssid);
        return device != null ? device.getSecurityType() : CdmWifiSecurityType.OPEN;
    }

    @Override
    protected String keyOf(CdmWifiDevice device) {
        return device.getBssid();
    }

    @Override
    protected CdmWifiDevice fromJson(JSONObject o) throws JSONException {
        CdmWifiSecurityType type;
        try {
            // valueOf needs the exact constant name; unknown text falls back to OPEN, and a
            // missing field reads as "OPEN".
            type = CdmWifiSecurityType.valueOf(o.optString("securityType", "OPEN"));
        } catch (IllegalArgumentException e) {
            type = CdmWifiSecurityType.OPEN;
        }
        // A missing "bssid" throws JSONException; a missing frequency reads as 0, the value for
        // not known.
        return new CdmWifiDevice.Builder()
                .setBssid(key(o.getString("bssid")))
                .setSsid(o.has("ssid") ? o.getString("ssid") : null)
                .setSecurityType(type)
                .setFrequency(o.optInt("frequency", 0))
                .build();
    }

    @Override
    protected JSONObject toJson(CdmWifiDevice device) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("bssid", device.getBssid());
        if (device.getSsid() != null) o.put("ssid", device.getSsid());
        o.put("securityType", device.getSecurityType().name());
        // Always written, 0 included, so it reads back unchanged.
        o.put("frequency", device.getFrequency());
        return o;
    }
}
