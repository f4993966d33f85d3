/*
 * Looks up configuration values by name as public static fields. It searches the registered
 * delegate classes newest first, then one default class loaded by name, and returns a
 * caller-supplied default when no field is found or the read fails. Found fields are cached per
 * key in a concurrent map. Registering a delegate clears that cache so that a newly added class
 * can override earlier answers. The typed value methods all go through getConfig and differ only
 * in the cast and the default they apply.
 */
package com.calverex.smart.thingpackconfig;

import androidx.annotation.Nullable;

import com.calverex.smart.android.common.utils.L;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class PackConfigStatic {
    private static final String DEFAULT_CLZ_NAME = "com.smart.app.ThingNGConfig";
    /**
     * Loaded at most once by getDefaultClz and left null if the class cannot be found.
     */
    private static Class<?> DEFAULT_CLZ;
    /**
     * Volatile so that the unsynchronized fast-path read in getDefaultClz sees DEFAULT_CLZ as it
     * was written before the flag was set.
     */
    private static volatile boolean initCalled = false;

    private final CopyOnWriteArrayList<Class<?>> delegates = new CopyOnWriteArrayList<>();
    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    public PackConfigStatic() {
    }

    @Nullable
    private <T> T getConfig(String key, Class<T> tclz) {
        try {
            // The cache holds only Field objects that were found, so a key that matches no field
            // is searched again on every call.
            Field field = (Field) cache.get(key);
            if (field == null) {
                // Walks from the last added delegate back to the first. For example, with
                // delegates [A, B] that both define the key, B's field wins.
                for (int i = delegates.size() - 1; i >= 0; i--) {
                    try {
                        field = delegates.get(i).getField(key);
                    } catch (NoSuchFieldException ignore) {
                    }
                    if (field != null) {
                        break;
                    }
                }
                if (field == null) {
                    Class<?> defaultClz = getDefaultClz();
                    if (defaultClz != null) {
                        try {
                            field = defaultClz.getField(key);
                        } catch (NoSuchFieldException ignore) {
                        }
                    }
                }
                if (field != null) {
                    field.setAccessible(true);
                    cache.put(key, field);
                }
            }
            if (field != null) {
                // Reads the static value. A type mismatch throws ClassCastException, which is
                // caught below, so the result is null and callers fall back to their default.
                return tclz.cast(field.get(null));
            }
        } catch (Throwable e) {
            L.e("PackConfig", "cannot find field  " + key + " " + e.getMessage());
        }
        return null;

    }

    @Nullable
    private static Class<?> getDefaultClz() {
        if (initCalled) {
            return DEFAULT_CLZ;
        }
        synchronized (PackConfigStatic.class) {
            if (initCalled) {
                return DEFAULT_CLZ;
            }
            try {
                DEFAULT_CLZ = Class.forName(DEFAULT_CLZ_NAME);
            } catch (ClassNotFoundException e) {
                L.w("PackConfig", "cannot find " + DEFAULT_CLZ_NAME);
            }
            initCalled = true;
        }
        return DEFAULT_CLZ;
    }

    public void addValueDelegate(Class<?> delegate) {
        delegates.add(delegate);
        // Clearing forces every key to be searched again, so the new delegate can take precedence
        // over fields cached from earlier classes.
        cache.clear();
    }

    public boolean valueBoolean(String key, boolean defaultValue) {
        Boolean aBoolean = getConfig(key, Boolean.class);
        return aBoolean != null ? aBoolean : defaultValue;
    }

    public Boolean valueBooleanObj(String key, Boolean defaultValue) {
        Boolean aBoolean = getConfig(key, Boolean.class);
        return aBoolean != null ? aBoolean : defaultValue;
    }

    public int valueInteger(String key, int defaultValue) {
        Integer aInteger = getConfig(key, Integer.class);
        return aInteger != null ? aInteger : defaultValue;
    }

    public Integer valueIntegerObj(String key, Integer defaultValue) {
        Integer aInteger = getConfig(key, Integer.class);
        return aInteger != null ? aInteger : defaultValue;
    }

    public Object valueObject(String key, Object defaultValue) {
        Object aObject = getConfig(key, Object.class);
        return aObject != null ? aObject : defaultValue;
    }

    public String valueString(String key, String defaultValue) {
        String aString = getConfig(key, String.class);
        return aString != null ? aString : defaultValue;
    }
}
