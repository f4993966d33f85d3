// Stand-in for the JS engine's (V8) value conversion: maps become V8Objects, lists and arrays
// V8Arrays, other values stay as they are.
package com.cyrifen.smart.v8.utils;

import com.cyrifen.smart.v8.V8;
import com.cyrifen.smart.v8.V8Array;
import com.cyrifen.smart.v8.V8Object;

import java.util.List;
import java.util.Map;

public class V8ObjectUtils {
    public static Object getV8Result(V8 v8, Object value) {
        if (value instanceof Map) {
            V8Object obj = new V8Object();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                obj.add(String.valueOf(e.getKey()), getV8Result(v8, e.getValue()));
            }
            return obj;
        }
        if (value instanceof List) {
            V8Array arr = new V8Array();
            for (Object o : (List<?>) value) arr.push(getV8Result(v8, o));
            return arr;
        }
        return value;
    }
}
