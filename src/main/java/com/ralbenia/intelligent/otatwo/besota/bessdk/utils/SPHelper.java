/*
 * Wraps one private SharedPreferences file, "bes_app_config", with untyped put, get and remove
 * helpers. putValue picks the editor method from the value's runtime type, and getValue picks the
 * getter from the default's type, so a value must be read back with a default of a matching kind.
 * Every write is committed synchronously.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("bes_app_config", Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = SPHelper.getPrefs(context).edit();
        if (value instanceof Integer) {
            // Integer, Short and Byte are all stored as int, so a stored Short or Byte reads back
            // as an Integer.
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Short) {
            editor.putInt(key, (Short) value);
        } else if (value instanceof Byte) {
            editor.putInt(key, (Byte) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // Double is narrowed to float and loses precision, and it reads back as a Float rather
            // than a Double.
            editor.putFloat(key, ((Double) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    public static Object getValue(Context context, String key, Object defaultObject) {
        SharedPreferences sp = SPHelper.getPrefs(context);
        // A Short or Byte default still returns an Integer, because the value was stored with
        // putInt.
        if (defaultObject instanceof Integer || defaultObject instanceof Short || defaultObject instanceof Byte) {
            return sp.getInt(key, ((Number) defaultObject).intValue());
        } else if (defaultObject instanceof Float || defaultObject instanceof Double) {
            return sp.getFloat(key, ((Number) defaultObject).floatValue());
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        // A null or unsupported default is returned unchanged and the file is not read.
        return defaultObject;
    }

    public static void removeValue(Context context, String key) {
        SharedPreferences prefs = SPHelper.getPrefs(context);
        prefs.edit().remove(key).commit();
    }
}
