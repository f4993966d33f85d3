package com.zenlanex.smart.gzlminiapp.smart_api.utils;

import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMMKVManagerWrapper;

/**
 * Static access to one key-value store, created on first use and shared by every method here.
 */
public class GZLMMKVBaseManager {

    /**
     * Store name passed to newMMKVManager; APPMMKVBaseManager passes a different name.
     */
    private static final String GLOBAL_KEY = "miniapp_global_base_key";

    /**
     * Set once by getMMKVManager and never reset here, so clear() empties the store but keeps this
     * instance.
     */
    private static IMMKVManagerWrapper mmkv;

    public static Boolean getBoolean(String key) {
        // An absent key falls back to false.
        return getMMKVManager().getBoolean(key, false);
    }

    /**
     * 读 float value [float]
     *
     * @param key 键 [String]
     * @return [float]
     */
    public static float getFloat(String key) {
        // An absent key falls back to 0; use contains to tell it from a stored 0.
        return getMMKVManager().getFloat(key, 0f);
    }

    /**
     * 读 int value [int]
     *
     * @param key 键 [String]
     * @return [int]
     */
    public static int getInt(String key) {
        return getMMKVManager().getInt(key, 0);
    }

    /**
     * 读 long value [long]
     *
     * @param key 键 [String]
     * @return [long]
     */
    public static long getLong(String key) {
        return getMMKVManager().getLong(key, 0L);
    }

    /**
     * 读 string value [String]
     *
     * @param key 键 [String]
     * @return [String]
     */
    public static String getString(String key) {
        // No default is passed; what an absent key yields is left to the wrapper's one-argument
        // getString.
        return getMMKVManager().getString(key);
    }


    /**
     * 写 string value
     *
     * @param key   键 [String]
     * @param value 值 [String]
     */
    public static void set(String key, String value) {
        getMMKVManager().set(key, value);
    }



    /**
     * 读 boolean value [Boolean]
     *
     * @param key 键 [String]
     * @return [Boolean]
     */
    public static Boolean getBoolean(String key, boolean defaultValue) {
        return getMMKVManager().getBoolean(key, defaultValue);
    }

    /**
     * 读 float value [float]
     *
     * @param key 键 [String]
     * @return [float]
     */
    public static float getFloat(String key, float defaultValue) {
        return getMMKVManager().getFloat(key, defaultValue);
    }

    /**
     * 读 int value [int]
     *
     * @param key 键 [String]
     * @return [int]
     */
    public static int getInt(String key, int defaultValue) {
        return getMMKVManager().getInt(key, defaultValue);
    }

    /**
     * 读 long value [long]
     *
     * @param key 键 [String]
     * @return [long]
     */
    public static long getLong(String key, long defaultValue) {
        return getMMKVManager().getLong(key, defaultValue);
    }

    /**
     * 读 string value [String]
     *
     * @param key 键 [String]
     * @return [String]
     */
    public static String getString(String key, String defaultValue) {
        return getMMKVManager().getString(key, defaultValue);
    }

    /**
     * 写 boolean value [boolean]
     *
     * @param key   键 [String]
     * @param value 值 [boolean]
     */
    public static void set(String key, boolean value) {
        getMMKVManager().set(key, value);
    }

    /**
     * 写 int value [int]
     *
     * @param key   键 [String]
     * @param value 值 [int]
     */
    public static void set(String key, int value) {
        getMMKVManager().set(key, value);
    }

    /**
     * 写 float value [float]
     *
     * @param key   键 [String]
     * @param value 值 [float]
     */
    public static void set(String key, float value) {
        getMMKVManager().set(key, value);
    }

    /**
     * 写 long value [long]
     *
     * @param key   键 [String]
     * @param value 值 [long]
     */
    public static void set(String key, long value) {
        getMMKVManager().set(key, value);
    }

    /**
     * 清空
     */
    public static void clear() {
        getMMKVManager().clear();
    }

    /**
     * Getters return a default for absent keys, so this is how to tell a stored default from no
     * entry.
     */
    public static boolean contains(String key) {
        return getMMKVManager().contains(key);
    }

    /**
     * Every accessor comes through here, so the first call of any kind creates the manager with
     * the application GZLWrapper.INSTANCE returns at that moment.
     */
    private static IMMKVManagerWrapper getMMKVManager() {
        if (mmkv == null) {
            mmkv = GZLWrapper.INSTANCE.newMMKVManager(GZLWrapper.INSTANCE.getApplication(), GLOBAL_KEY);
        }
        return mmkv;
    }

    public static void remove(String key) {
        getMMKVManager().remove(key);
    }

    public static String[] getAllKeys() {
        return getMMKVManager().getAllKeys();
    }
}
