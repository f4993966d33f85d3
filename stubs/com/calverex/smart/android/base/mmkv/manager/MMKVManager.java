// Stand-in for the device SDK's MMKVManager: a named key-value store handed on to the served MMKV library.
package com.calverex.smart.android.base.mmkv.manager;

import android.content.Context;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

public class MMKVManager {
    public final MMKV mMMKV;

    public MMKVManager(Context context, String name) {
        if (MMKV.getRootDir() == null) MMKV.initialize(context);
        mMMKV = MMKV.mmkvWithID(name);
    }

    public boolean getBoolean(String key, boolean def) { return mMMKV.decodeBool(key, def); }

    public float getFloat(String key, float def) { return mMMKV.decodeFloat(key, def); }

    public int getInt(String key, int def) { return mMMKV.decodeInt(key, def); }

    public long getLong(String key, long def) { return mMMKV.decodeLong(key, def); }

    public String getString(String key, String def) { return mMMKV.decodeString(key, def); }

    public void putString(String key, String value) { mMMKV.encode(key, value); }

    public void putBoolean(String key, boolean value) { mMMKV.encode(key, value); }

    public void putInt(String key, int value) { mMMKV.encode(key, value); }

    public void putFloat(String key, float value) { mMMKV.encode(key, value); }

    public void putLong(String key, long value) { mMMKV.encode(key, value); }

    public boolean putParcelable(String key, Parcelable value) { return mMMKV.encode(key, value); }

    public <T extends Parcelable> T getParcelable(String key, Class<T> clz, T def) {
        return mMMKV.decodeParcelable(key, clz, def);
    }

    public boolean contains(String key) { return mMMKV.containsKey(key); }

    public void remove(String key) { mMMKV.removeValueForKey(key); }

    public void clear() { mMMKV.clearAll(); }
}
