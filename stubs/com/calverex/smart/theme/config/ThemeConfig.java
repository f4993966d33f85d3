// Stand-in for the device SDK's ThemeConfig: remembers whether the day (light) theme is in use.
package com.calverex.smart.theme.config;

public final class ThemeConfig {
    private static volatile boolean lightTheme = true;

    private ThemeConfig() {
    }

    /** @param light true for the day theme, false for the night theme */
    public static void setTheme(boolean light) {
        lightTheme = light;
    }
}
