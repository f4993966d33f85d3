package com.valvodex.networklib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;

/**
 * Helpers of the device socket protocol: MAC addresses travel as 6 raw bytes, messages as JSON.
 */
public class Utils {

    private static final Gson GSON = new Gson();

    /**
     * The manifest meta-data value under key, or "" when it is missing.
     */
    public static String getMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * "a1:b2:c3:d4:e5:f6" -> {0xA1, 0xB2, 0xC3, 0xD4, 0xE5, 0xF6}; separators are optional.
     */
    public static byte[] handleMac(String mac) {
        String hex = mac.replace(":", "").replace("-", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The reverse of handleMac, upper case: {0xA1, 0xB2, ...} -> "A1:B2:...".
     */
    public static String restoreMacAddr(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", mac[i] & 0xFF));
        }
        return sb.toString();
    }

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String Json2Str(Object bean) {
        return GSON.toJson(bean);
    }
}
