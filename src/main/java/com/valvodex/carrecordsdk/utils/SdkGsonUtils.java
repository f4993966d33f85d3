/*
 * Converts objects to and from JSON through one shared Gson instance that writes and reads dates
 * as yyyy-MM-dd HH:mm:ss. fromJson turns a parse failure into a logged event and a null result,
 * while fromJsonToMap lets parse failures propagate to the caller.
 */
package com.valvodex.carrecordsdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class SdkGsonUtils {
    public static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static String toJson(Object object) {
        String json = null;
        if (gson != null) {
            json = gson.toJson(object);
        }
        return json;
    }


    public static Object fromJson(String json, Class cls) {
        Object o = null;
        if (gson != null) {
            try {
                o = gson.fromJson(json, cls);
            } catch (Exception e) {
                // The failing input and the simple name of the target class are sent to
                // SdkEventAnalyzer, and then null is returned.
                SdkEventAnalyzer.INSTANCE.logEvent("10", String.format("s:【%s】,c:%s", json, cls.getSimpleName()), e);
            }
        }
        return o;
    }


    public static Map fromJsonToMap(String json) {
        Map data = null;
        if (gson != null) {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            data = gson.fromJson(json, type);
        }
        return data;
    }




}
