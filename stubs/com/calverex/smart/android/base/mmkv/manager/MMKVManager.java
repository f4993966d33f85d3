// Stand-in for the device SDK's MMKVManager: a named key-value store, kept in a SharedPreferences file of that name.
package com.calverex.smart.android.base.mmkv.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class MMKVManager {
    private final SharedPreferences prefs;

    public MMKVManager(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }

    public float getFloat(String key, float def) { return prefs.getFloat(key, def); }

    public int getInt(String key, int def) { return prefs.getInt(key, def); }

    public long getLong(String key, long def) { return prefs.getLong(key, def); }

    public String getString(String key, String def) { return prefs.getString(key, def); }

    public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }

    public void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }

    public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }

    public void putFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); }

    public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }

    public boolean putParcelable(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(value, 0);
            prefs.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply();
            return true;
        } finally {
            parcel.recycle();
        }
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> clz, T def) {
        String stored = prefs.getString(key, null);
        if (stored == null) return def;
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            T value = parcel.readParcelable(clz.getClassLoader());
            return value != null ? value : def;
        } finally {
            parcel.recycle();
        }
    }

    public boolean contains(String key) { return prefs.contains(key); }

    public void remove(String key) { prefs.edit().remove(key).apply(); }

    public void clear() { prefs.edit().clear().apply(); }

    /** The keys of the store. */
    public String[] allKeys() { return prefs.getAll().keySet().toArray(new String[0]); }
}
