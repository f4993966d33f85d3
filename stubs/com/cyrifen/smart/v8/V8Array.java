// Stand-in for the JS engine's (V8) array: no engine; the items are kept in a Java list.
package com.cyrifen.smart.v8;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the engine's V8Array, this needs no runtime: the items are plain Java values in this
 * list.
 */
public class V8Array extends V8Object {
    private final List<Object> items = new ArrayList<>();

    public V8Array push(Object value) {
        items.add(value);
        return this;
    }

    public int length() {
        return items.size();
    }

    public int getType(int index) {
        return index < items.size() ? typeOf(items.get(index)) : UNDEFINED;
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int getInteger(int index) {
        return ((Number) items.get(index)).intValue();
    }

    public double getDouble(int index) {
        return ((Number) items.get(index)).doubleValue();
    }

    public boolean getBoolean(int index) {
        return (Boolean) items.get(index);
    }

    /**
     * Any non-null value comes back as its toString() text here, where the engine's V8Array throws
     * when the value at the index is not a string.
     */
    public String getString(int index) {
        Object v = items.get(index);
        return v == null ? null : v.toString();
    }

    public V8Array getArray(int index) {
        return (V8Array) items.get(index);
    }

    public V8Object getObject(int index) {
        return (V8Object) items.get(index);
    }
}
