// Stand-in for the device SDK's colour channel helpers.
package com.calverex.smart.theme.config.util;

public final class ColorUtil {
    private ColorUtil() {
    }

    public static int alpha(int color) {
        return color >>> 24;
    }

    public static int red(int color) {
        return (color >> 16) & 0xFF;
    }

    public static int green(int color) {
        return (color >> 8) & 0xFF;
    }

    public static int blue(int color) {
        return color & 0xFF;
    }
}
