/*
 * Central JSON conversion built on one lazily created Gson that has BundleTypeAdapterFactory
 * registered. Every method goes through getGson and returns null on any parse or serialization
 * failure instead of throwing.
 */
package com.galnevex.businesssdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonHelper {
    private static Gson gsonInstance;

    /**
     * json转换bean
     */
    public static <T> T fromJson(String jsonStr, Class<T> cls) {
        try {
            Gson gson = getGson();
            // Gson returns null for null or empty input, so null here can mean either no input or
            // a failure.
            return gson.fromJson(jsonStr, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * json转换bean,用于list
     */
    public static <T> List<T> fromJsonArray(String jsonStr, Class<T> cls) {
        try {
            List<T> list = new ArrayList<>();
            JsonParser parser = new JsonParser();
            // Input that is not an array, such as "{}", fails here and the call returns null, not
            // an empty list; one bad element also throws away the elements already converted.
            JsonArray jsonArray = parser.parse(jsonStr).getAsJsonArray();
            for (JsonElement element : jsonArray) {
                T t = getGson().fromJson(element, cls);
                list.add(t);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Gson getGson() {
        // Built on first use and reused, so every conversion shares the same registered adapters.
        if (gsonInstance != null) {
            return gsonInstance;
        }
        GsonBuilder gson = new GsonBuilder();
        gson.registerTypeAdapterFactory(new BundleTypeAdapterFactory());
        return gsonInstance = gson.create();
    }

    public static String toJson(Object obj) {
        try {
            Gson gson = getGson();
            return gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
