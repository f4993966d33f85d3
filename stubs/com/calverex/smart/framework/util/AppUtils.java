// Stand-in for the device SDK framework's AppUtils: the class loader that loads the app's plug-in classes by name.
package com.calverex.smart.framework.util;

public final class AppUtils {
    private AppUtils() {
    }

    /** The loader of the app's own classes; the bundles are all built into this one app. */
    public static ClassLoader getClassLoader() {
        return AppUtils.class.getClassLoader();
    }

    /** The label of an installed application, or the package name when it has none. */
    public static String getApplicationName(android.content.Context context, String packageName) {
        android.content.pm.PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
