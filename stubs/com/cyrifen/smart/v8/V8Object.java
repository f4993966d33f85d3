// Stand-in for the JS engine's (V8) object: no engine; the keys and values are kept in a Java map,
// typed with the engine's codes (0 null, 1 integer, 2 double, 3 boolean, 4 string, 5 array, 6 object, 99 undefined).
package com.cyrifen.smart.v8;

import java.util.LinkedHashMap;
import java.util.Map;

public class V8Object extends V8Value {
    public static final int NULL = 0, INTEGER = 1, DOUBLE = 2, BOOLEAN = 3, STRING = 4, V8_ARRAY = 5,
            V8_OBJECT = 6, UNDEFINED = 99;

    private final Map<String, Object> values = new LinkedHashMap<>();

    static int typeOf(Object v) {
        if (v == null) return NULL;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return INTEGER;
        if (v instanceof Number) return DOUBLE;
        if (v instanceof Boolean) return BOOLEAN;
        if (v instanceof String) return STRING;
        if (v instanceof V8Array) return V8_ARRAY;
        if (v instanceof V8Object) return V8_OBJECT;
        return UNDEFINED;
    }

    public V8Object add(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public String[] getKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public int getType(String key) {
        return values.containsKey(key) ? typeOf(values.get(key)) : UNDEFINED;
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * A double is cut to an int by intValue here, and getString below gives any value's text,
     * where the engine's V8Object throws when the value is not an integer or a string.
     */
    public int getInteger(String key) {
        return ((Number) values.get(key)).intValue();
    }

    public double getDouble(String key) {
        return ((Number) values.get(key)).doubleValue();
    }

    public boolean getBoolean(String key) {
        return (Boolean) values.get(key);
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    public V8Array getArray(String key) {
        return (V8Array) values.get(key);
    }

    public V8Object getObject(String key) {
        return (V8Object) values.get(key);
    }
}
