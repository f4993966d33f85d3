/*
 * Wraps one static Gson with serialize and parse helpers; several methods are aliases that
 * delegate to toJson, fromJson or jsonToMap.
 */
package com.base.baseus.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * JSON helpers over one shared Gson. Parsing helpers return null (or an empty collection) for
 * text that is empty or not valid JSON of the wanted shape.
 */
public class GsonUtils {
    /**
     * One instance serves all callers; a Gson object can be used from several threads at once
     * after it is built.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static String gsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Null or empty text makes Gson return null without throwing; any syntax or type
            // mismatch is caught and also gives null.
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T gsonToBean(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T fromJsonArray(String json, Class<T> arrayClass) {
        return fromJson(json, arrayClass);
    }

    public static <T> ArrayList<T> fromJsonArrayList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        try {
            // A failure at any point stops the loop but keeps what was added so far, so a bad
            // third element leaves a list of two items.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, cls));
            }
        } catch (Exception e) {
            // not a JSON array: the list stays empty
        }
        return list;
    }

    public static Map<String, Object> jsonToMap(String json) {
        // Gson fills an Object-typed map with its default types: numbers become Double, so {"a":1}
        // gives a = 1.0, and nested objects become maps.
        return fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    public static Map<String, Object> fromJsonObjectMap(String json) {
        return jsonToMap(json);
    }
}
