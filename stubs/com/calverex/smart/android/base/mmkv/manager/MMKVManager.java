// Stand-in for the device SDK's MMKVManager: a named key-value store handed on to the served MMKV library;
// where MMKV's native library can't be loaded (a JVM host), the store is a SharedPreferences file of that name.
package com.calverex.smart.android.base.mmkv.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.tencent.mmkv.MMKV;

public class MMKVManager {
    public final MMKV mMMKV;
    private final SharedPreferences prefs;

    public MMKVManager(Context context, String name) {
        MMKV mmkv = null;
        try {
            if (MMKV.getRootDir() == null) MMKV.initialize(context);
            mmkv = MMKV.mmkvWithID(name);
        } catch (UnsatisfiedLinkError e) {
            mmkv = null;
        }
        mMMKV = mmkv;
        prefs = mmkv == null ? context.getSharedPreferences(name, Context.MODE_PRIVATE) : null;
    }

    public boolean getBoolean(String key, boolean def) { return mMMKV != null ? mMMKV.decodeBool(key, def) : prefs.getBoolean(key, def); }

    public float getFloat(String key, float def) { return mMMKV != null ? mMMKV.decodeFloat(key, def) : prefs.getFloat(key, def); }

    public int getInt(String key, int def) { return mMMKV != null ? mMMKV.decodeInt(key, def) : prefs.getInt(key, def); }

    public long getLong(String key, long def) { return mMMKV != null ? mMMKV.decodeLong(key, def) : prefs.getLong(key, def); }

    public String getString(String key, String def) { return mMMKV != null ? mMMKV.decodeString(key, def) : prefs.getString(key, def); }

    public void putString(String key, String value) { if (mMMKV != null) mMMKV.encode(key, value); else prefs.edit().putString(key, value).apply(); }

    public void putBoolean(String key, boolean value) { if (mMMKV != null) mMMKV.encode(key, value); else prefs.edit().putBoolean(key, value).apply(); }

    public void putInt(String key, int value) { if (mMMKV != null) mMMKV.encode(key, value); else prefs.edit().putInt(key, value).apply(); }

    public void putFloat(String key, float value) { if (mMMKV != null) mMMKV.encode(key, value); else prefs.edit().putFloat(key, value).apply(); }

    public void putLong(String key, long value) { if (mMMKV != null) mMMKV.encode(key, value); else prefs.edit().putLong(key, value).apply(); }

    public boolean putParcelable(String key, Parcelable value) {
        if (mMMKV != null) return mMMKV.encode(key, value);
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
        if (mMMKV != null) return mMMKV.decodeParcelable(key, clz, def);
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

    public boolean contains(String key) { return mMMKV != null ? mMMKV.containsKey(key) : prefs.contains(key); }

    public void remove(String key) { if (mMMKV != null) mMMKV.removeValueForKey(key); else prefs.edit().remove(key).apply(); }

    public void clear() { if (mMMKV != null) mMMKV.clearAll(); else prefs.edit().clear().apply(); }

    /** The keys of the store. */
    public String[] allKeys() { return mMMKV != null ? mMMKV.allKeys() : prefs.getAll().keySet().toArray(new String[0]); }
}
