package com.calverex.smart.android.common.cdmbluetooth;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDevice;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDeviceType;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's own record of associated companion Bluetooth devices, kept by address in the shared
 * preferences.
 */
final class CdmBleDeviceStorage {
    private static final String TAG = "CdmBleDeviceStorage";
    private static final String PREFS = "cdm_ble_devices";
    private static final String KEY_DEVICES = "devices";

    private final Map<String, CdmBleDevice> devices = new LinkedHashMap<>();
    private boolean loaded;

    @Nullable
    synchronized CdmBleDevice getDevice(@NonNull String address) {
        load();
        return devices.get(key(address));
    }

    synchronized void saveDevice(@NonNull CdmBleDevice device) {
        load();
        if (device.getAddress().isEmpty()) return;
        devices.put(key(device.getAddress()), device);
        write(false);
    }

    synchronized boolean removeDevice(@NonNull String address) {
        load();
        boolean removed = devices.remove(key(address)) != null;
        if (removed) write(false);
        return removed;
    }

    synchronized boolean hasDevice(@NonNull String address) {
        load();
        return devices.containsKey(key(address));
    }

    synchronized void flush() {
        if (loaded) write(true);
    }

    private static String key(String address) {
        return address.toUpperCase(Locale.ROOT);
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
                CdmBleDeviceType type;
                try {
                    type = CdmBleDeviceType.valueOf(o.optString("deviceType", "BLE"));
                } catch (IllegalArgumentException e) {
                    type = CdmBleDeviceType.BLE;
                }
                String address = o.getString("address");
                CdmBleDevice.Builder builder = new CdmBleDevice.Builder()
                        .setAddress(key(address))
                        .setName(o.has("name") ? o.getString("name") : null)
                        .setDeviceType(type)
                        .setAssociated(true);
                if (o.has("associationId")) {
                    builder.setAssociationId(o.getInt("associationId"));
                }
                devices.put(key(address), builder.build());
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
            for (CdmBleDevice device : devices.values()) {
                JSONObject o = new JSONObject();
                o.put("address", device.getAddress());
                if (device.getName() != null) o.put("name", device.getName());
                o.put("deviceType", device.getDeviceType().name());
                if (device.hasAssociationId()) o.put("associationId", device.getAssociationId());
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
