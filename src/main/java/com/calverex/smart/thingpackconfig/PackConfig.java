package com.calverex.smart.thingpackconfig;

/**
 * The app package's build-time config: values are read from the public static fields of the
 * config classes that {@link PackConfigStatic} searches.
 */
public final class PackConfig {
    private static final PackConfigStatic STATIC_CONFIG = new PackConfigStatic();

    private PackConfig() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return STATIC_CONFIG.valueBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return STATIC_CONFIG.valueString(key, defaultValue);
    }

    public static boolean staticValueBoolean(String key, boolean defaultValue) {
        return STATIC_CONFIG.valueBoolean(key, defaultValue);
    }

    public static String staticValueString(String key, String defaultValue) {
        return STATIC_CONFIG.valueString(key, defaultValue);
    }
}
