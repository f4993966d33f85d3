/*
 * On write, each key is emitted as a name, and its value is serialized by Gson according to the
 * value's own class. On read, the JSON object's tokens are turned into typed Bundle entries,
 * recursing for nested objects. Arrays are skipped on read, so a key whose value was written as an
 * array is missing afterwards. Numbers come back as long or double, whatever type they had when
 * written.
 */
package com.galnevex.businesssdk.utils;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lets Gson write an android.os.Bundle as a JSON object of its keys and read one back: strings,
 * booleans, numbers (whole numbers as long, others as double) and nested bundles.
 */
public class BundleTypeAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        // Returning null for any other type lets Gson fall through to its other factories.
        if (!Bundle.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        return (TypeAdapter<T>) new TypeAdapter<Bundle>() {
            @Override
            public void write(JsonWriter out, Bundle bundle) throws IOException {
                if (bundle == null) {
                    out.nullValue();
                    return;
                }
                out.beginObject();
                for (String key : bundle.keySet()) {
                    out.name(key);
                    Object value = bundle.get(key);
                    if (value == null) {
                        out.nullValue();
                    } else {
                        // A nested Bundle goes back through this factory; any other value uses
                        // whatever adapter Gson has for its class.
                        gson.toJson(value, value.getClass(), out);
                    }
                }
                out.endObject();
            }

            @Override
            public Bundle read(JsonReader in) throws IOException {
                // A JSON null at the top, or for a nested object, yields a null Bundle.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                Bundle bundle = new Bundle();
                in.beginObject();
                while (in.hasNext()) {
                    String key = in.nextName();
                    JsonToken token = in.peek();
                    if (token == JsonToken.NULL) {
                        in.nextNull();
                        // The key is kept with a null string, so it still appears in keySet after
                        // reading.
                        bundle.putString(key, null);
                    } else if (token == JsonToken.BOOLEAN) {
                        bundle.putBoolean(key, in.nextBoolean());
                    } else if (token == JsonToken.NUMBER) {
                        // The number is read as text first. "42" parses as long 42, while "4.5" or
                        // "1e3" fail Long.parseLong and are stored as doubles 4.5 and 1000.0. A
                        // whole number beyond the long range also ends up as a double.
                        String number = in.nextString();
                        try {
                            bundle.putLong(key, Long.parseLong(number));
                        } catch (NumberFormatException e) {
                            bundle.putDouble(key, Double.parseDouble(number));
                        }
                    } else if (token == JsonToken.BEGIN_OBJECT) {
                        // The recursive call consumes the whole nested object, including its
                        // closing brace.
                        bundle.putBundle(key, read(in));
                    } else if (token == JsonToken.STRING) {
                        bundle.putString(key, in.nextString());
                    } else {
                        // Arrays and any other token are consumed without storing anything.
                        in.skipValue();
                    }
                }
                in.endObject();
                return bundle;
            }
        };
    }
}
