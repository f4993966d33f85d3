/*
 * Wraps one MMKV store chosen by id and mode in init; every get and put goes through the static kv
 * field, so init must run first.
 */
package com.valvodex.carrecordsdk.utils;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public final class SdkMMKVUtils {
    public static MMKV kv;

    public static void init(Context context, int mode, String id) {
        MMKV.initialize(context);
        kv = MMKV.mmkvWithID(id, mode);
    }

    public static void putString(String key, String value) {
        kv.encode(key, value);
    }

    public static String getString(String key) {
        // Returns null when the key is absent.
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return kv.decodeString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        kv.encode(key, value);
    }


}
