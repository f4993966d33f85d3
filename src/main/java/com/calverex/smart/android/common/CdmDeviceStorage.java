package com.calverex.smart.android.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
 * The app's own record of associated companion devices, kept by their upper-cased key (an address
 * or a BSSID) as a JSON list in the application's preferences, so it outlives the process. Devices
 * are read once, kept in memory in the order they were first saved, and written back on every
 * change. Each kind says how its device is keyed and turned to and from JSON.
 */
public abstract class CdmDeviceStorage<D> {
    private static final String KEY_DEVICES = "devices";

    private final String tag;
    private final String prefsName;
    private final Map<String, D> devices = new LinkedHashMap<>();
    private boolean loaded;

    protected CdmDeviceStorage(String tag, String prefsName) {
        this.tag = tag;
        this.prefsName = prefsName;
    }

    /** The device's key as the device gives it (address or BSSID). */
    protected abstract String keyOf(D device);

    protected abstract D fromJson(JSONObject o) throws JSONException;

    protected abstract JSONObject toJson(D device) throws JSONException;

    @NonNull
    public synchronized List<D> getAllDevices() {
        load();
        return new ArrayList<>(devices.values());
    }

    @Nullable
    public synchronized D getDevice(@NonNull String key) {
        load();
        return devices.get(key(key));
    }

    public synchronized void saveDevice(@NonNull D device) {
        load();
        if (keyOf(device).isEmpty()) return;
        devices.put(key(keyOf(device)), device);
        write(false);
    }

    public synchronized boolean removeDevice(@NonNull String key) {
        load();
        boolean removed = devices.remove(key(key)) != null;
        if (removed) write(false);
        return removed;
    }

    public synchronized void clearAll() {
        load();
        devices.clear();
        write(false);
    }

    public synchronized int getDeviceCount() {
        load();
        return devices.size();
    }

    public synchronized boolean hasDevice(@NonNull String key) {
        load();
        return devices.containsKey(key(key));
    }

    /** Writes the devices out at once, not in the background. */
    public synchronized void flush() {
        if (loaded) write(true);
    }

    protected static String key(String key) {
        return key.toUpperCase(Locale.ROOT);
    }

    @Nullable
    private SharedPreferences prefs() {
        Application app = MicroContext.getApplication();
        return app != null ? app.getSharedPreferences(prefsName, Context.MODE_PRIVATE) : null;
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
                D device = fromJson(array.getJSONObject(i));
                devices.put(key(keyOf(device)), device);
            }
        } catch (JSONException e) {
            L.e(tag, "Stored devices can't be read", e);
        }
    }

    private void write(boolean now) {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        JSONArray array = new JSONArray();
        try {
            for (D device : devices.values()) {
                array.put(toJson(device));
            }
        } catch (JSONException e) {
            L.e(tag, "Devices can't be stored", e);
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
