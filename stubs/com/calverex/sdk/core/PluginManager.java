// Stand-in for the device SDK's PluginManager: hands out the SDK's plugin services by interface.
package com.calverex.sdk.core;

public final class PluginManager {
    private PluginManager() {
    }

    /** The SDK's plugins are not part of this build, so no service is available. */
    public static <T> T service(Class<T> clazz) {
        return null;
    }
}
