package com.calverex.smart.android.common.cdmwifi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.cdmwifi.model.CdmWifiDevice;
import com.calverex.smart.android.common.cdmwifi.model.CdmWifiSecurityType;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps what is known of the associated Wi-Fi devices (SSID, security type, frequency) by BSSID,
 * upper-cased, in the application's preferences, so it outlives the process. Devices are read
 * once, kept in memory in the order they were first saved, and written back on every change.
 */
final class CdmWifiDeviceStorage {
    private static final String TAG = "CdmWifiDeviceStorage";
    private static final String PREFS = "cdm_wifi_devices";
    private static final String KEY_DEVICES = "devices";

    private final Map<String, CdmWifiDevice> devices = new LinkedHashMap<>();
    private boolean loaded;

    @NonNull
    synchronized List<CdmWifiDevice> getAllDevices() {
        load();
        return new ArrayList<>(devices.values());
    }

    @Nullable
    synchronized CdmWifiDevice getDevice(@NonNull String bssid) {
        load();
        return devices.get(key(bssid));
    }

    synchronized void saveDevice(@NonNull CdmWifiDevice device) {
        load();
        if (device.getBssid().isEmpty()) return;
        devices.put(key(device.getBssid()), device);
        write(false);
    }

    synchronized void saveDevice(@NonNull String bssid, @Nullable String ssid,
                                 @NonNull CdmWifiSecurityType securityType, int frequency) {
        saveDevice(new CdmWifiDevice.Builder()
                .setBssid(key(bssid))
                .setSsid(ssid)
                .setSecurityType(securityType)
                .setFrequency(frequency)
                .build());
    }

    synchronized boolean removeDevice(@NonNull String bssid) {
        load();
        boolean removed = devices.remove(key(bssid)) != null;
        if (removed) write(false);
        return removed;
    }

    synchronized void clearAll() {
        load();
        devices.clear();
        write(false);
    }

    synchronized int getDeviceCount() {
        load();
        return devices.size();
    }

    synchronized boolean hasDevice(@NonNull String bssid) {
        load();
        return devices.containsKey(key(bssid));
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

    /** Writes the devices out at once, not in the background. */
    synchronized void flush() {
        if (loaded) write(true);
    }

    private static String key(String bssid) {
        return bssid.toUpperCase(Locale.ROOT);
    }

    @Nullable
    private static SharedPreferences prefs() {
        Application app = MicroContext.getApplication();
        return app != null ? app.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    private void load() {
        if (loaded) return;
        loaded = true;
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        String json = prefs.getString(KEY_DEVICES, null);
        if (json == null) return;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                CdmWifiSecurityType type;
                try {
                    type = CdmWifiSecurityType.valueOf(o.optString("securityType", "OPEN"));
                } catch (IllegalArgumentException e) {
                    type = CdmWifiSecurityType.OPEN;
                }
                String bssid = o.getString("bssid");
                devices.put(key(bssid), new CdmWifiDevice.Builder()
                        .setBssid(key(bssid))
                        .setSsid(o.has("ssid") ? o.getString("ssid") : null)
                        .setSecurityType(type)
                        .setFrequency(o.optInt("frequency", 0))
                        .build());
            }
        } catch (JSONException e) {
            L.e(TAG, "Stored devices can't be read", e);
        }
    }

    private void write(boolean now) {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        JSONArray array = new JSONArray();
        try {
            for (CdmWifiDevice device : devices.values()) {
                JSONObject o = new JSONObject();
                o.put("bssid", device.getBssid());
                if (device.getSsid() != null) o.put("ssid", device.getSsid());
                o.put("securityType", device.getSecurityType().name());
                o.put("frequency", device.getFrequency());
                array.put(o);
            }
        } catch (JSONException e) {
            L.e(TAG, "Devices can't be stored", e);
            return;
        }
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_DEVICES, array.toString());
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
