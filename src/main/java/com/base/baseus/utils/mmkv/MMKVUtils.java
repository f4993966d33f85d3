/*
 * Wraps one SharedPreferences file behind static typed get and put calls. init records the mode
 * and drops the open store, and store() opens the file on first use with that mode, so later calls
 * share one instance until init runs again. Writes go through apply, so a value reads back at once
 * from memory while the disk write happens later.
 */
package com.base.baseus.utils.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.baseus.base.application.BaseApplication;

import java.util.Set;

/**
 * The app's key-value store. Values live in one SharedPreferences file; a double is kept as the
 * bits of a long. Missing keys read as the given default ("" for strings, 0 for numbers).
 */
public class MMKVUtils {

    private static final String STORE_NAME = "mmkv_default";

    private static SharedPreferences preferences;
    private static int mode;

    /**
     * @param mode     2 for a store shared between processes, otherwise one process
     * @param cryptKey key of an encrypted store; SharedPreferences keeps the values as they are
     */
    public static void init(int mode, String cryptKey) {
        MMKVUtils.mode = mode;
        // Dropping the instance makes the next store() call reopen the file with the new mode;
        // without this, a mode set after first use would be ignored.
        preferences = null;
    }

    /**
     * Synchronized so that two threads reaching first use together do not both open the store;
     * BaseApplication's context must be available by then.
     */
    private static synchronized SharedPreferences store() {
        if (preferences == null) {
            Context context = BaseApplication.getAppContext();
            int prefMode = mode == 2 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
            preferences = context.getSharedPreferences(STORE_NAME, prefMode);
        }
        return preferences;
    }

    public static void putString(String key, String value) {
        store().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return store().getString(key, defaultValue);
    }

    public static void encode(String key, String value) {
        putString(key, value);
    }

    /**
     * Unlike getString(key), a missing key reads as null here, not "", so callers can tell an
     * absent value from an empty one.
     */
    public static String decode(String key) {
        return store().getString(key, null);
    }

    /**
     * SharedPreferences throws ClassCastException when a key written as one type is read as
     * another, so each key must keep one type.
     */
    public static void putInt(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return store().getInt(key, defaultValue);
    }

    public static int getIntValue(String key) {
        return getInt(key, 0);
    }

    public static void putLong(String key, long value) {
        store().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defaultValue) {
        return store().getLong(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        store().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    /**
     * Raw bits keep the exact value; the key then holds a long, so getLong on it returns the bits,
     * not the number.
     */
    public static void putDouble(String key, double value) {
        store().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static double getDouble(String key) {
        return getDouble(key, 0.0);
    }

    public static double getDouble(String key, double defaultValue) {
        SharedPreferences sp = store();
        // A missing key returns defaultValue untouched; a stored 1.5 reads back as its long bits
        // and turns into 1.5 again.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        return Double.longBitsToDouble(sp.getLong(key, Double.doubleToRawLongBits(defaultValue)));
    }

    public static boolean containsKey(String key) {
        return store().contains(key);
    }

    /**
     * A snapshot of the keys at this moment; an empty store gives an empty array.
     */
    public static String[] allKeys() {
        Set<String> keys = store().getAll().keySet();
        return keys.toArray(new String[0]);
    }

    public static void remove(String key) {
        store().edit().remove(key).apply();
    }

    public static void removeKey(String key) {
        remove(key);
    }
}
