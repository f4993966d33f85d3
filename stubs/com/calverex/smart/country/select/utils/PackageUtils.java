// Stand-in for the country-select bundle's package kind: this app is built as one full package for every
// region, so the country decides whether it is in China.
package com.calverex.smart.country.select.utils;

public final class PackageUtils {
    private PackageUtils() {
    }

    public static boolean isFullPackage() {
        return true;
    }

    public static boolean isChinaPackage() {
        return false;
    }
}
