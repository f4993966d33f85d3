/*
 * Reads and writes values in the private preferences file bes_app_config, choosing the typed
 * getter or setter from the runtime type of the value passed in. get and put are the entry points,
 * remove2 deletes a key, and each write commits before it returns.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("bes_app_config", Context.MODE_PRIVATE);

    }

    /**
     * 从SP中取一个东西
     *
     * @param context           应用的上下文
     * @param key               该数据的唯一键，注意定义规范，保证唯一性
     * @param defaultValue      如果获取不到，返回默认值
     * @return                  获取到的值，可能是默认值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences settings = getPreferences(context);
        // The type of defaultValue picks the getter, and Short and Byte defaults come back as
        // Integer.
        if (defaultValue instanceof Integer || defaultValue instanceof Short || defaultValue instanceof Byte) {
            return settings.getInt(key, ((Number) defaultValue).intValue());
        } else if (defaultValue instanceof Float || defaultValue instanceof Double) {
            // A Double default comes back as a Float, because only float storage is used.
            return settings.getFloat(key, ((Number) defaultValue).floatValue());
        } else if (defaultValue instanceof Long) {
            return settings.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof String) {
            return settings.getString(key, (String) defaultValue);
        }
        // A null default or one of any other type returns null without reading the file.
        return null;
    }

    /**
     * 将数据存入SP
     *
     * @param context       应用的上下文
     * @param key           该数据的唯一键，注意定义规范
     * @param value         要存入的值
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Short) {
            editor.putInt(key, (Short) value);
        } else if (value instanceof Byte) {
            editor.putInt(key, (Byte) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // Doubles are narrowed to float, so precision beyond float is lost when stored.
            editor.putFloat(key, (float) ((Double) value).doubleValue());
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        // Commits synchronously even when the value's type matched no branch and nothing was
        // written; the boolean result is ignored.
        editor.commit();
    }

    /**
     * 移除一个被存入SP的值
     *
     * @param context       应用的上下文
     * @param key           要移除的值的键
     */
    public static void remove2(Context context, String key) {
        SharedPreferences settings = getPreferences(context);
        // Removes the key with a synchronous commit; a key that is absent leaves the file as it
        // was.
        settings.edit().remove(key).commit();
    }


}
