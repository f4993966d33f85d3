// Stand-in for the device SDK's number helper: parsing that reads what isn't a number as zero.
package com.calverex.smart.utils;

public final class NumberUtils {
    private NumberUtils() {
    }

    public static double toDouble(String value) {
        if (value == null) {
            return 0d;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
