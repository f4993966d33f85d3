// Stand-in for the device SDK framework's AppUtils: the class loader that loads the app's plug-in classes by name.
package com.calverex.smart.framework.util;

public final class AppUtils {
    private AppUtils() {
    }

    /** The loader of the app's own classes; the bundles are all built into this one app. */
    public static ClassLoader getClassLoader() {
        return AppUtils.class.getClassLoader();
    }
}
