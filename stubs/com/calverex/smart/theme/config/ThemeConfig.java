// Stand-in for the device SDK's ThemeConfig: remembers whether the day (light) theme is in use, and
// holds a plain light and dark palette of the colour tokens.
package com.calverex.smart.theme.config;

import com.calverex.smart.theme.config.bean.ThemeBean;
import com.calverex.smart.theme.config.type.ThemeType;

public final class ThemeConfig {
    private static volatile boolean lightTheme = true;

    private ThemeConfig() {
    }

    /** @param light true for the day theme, false for the night theme */
    public static void setTheme(boolean light) {
        lightTheme = light;
    }

    private static final ThemeBean LIGHT = palette(false);
    private static final ThemeBean DARK = palette(true);

    private static ThemeBean palette(boolean dark) {
        ThemeBean bean = new ThemeBean(dark);
        int[] backgrounds = dark
                ? new int[]{0xFF000000, 0xFF0D0D0D, 0xFF1A1A1A, 0xFF262626, 0xFF333333, 0xFF404040}
                : new int[]{0xFFF6F7FB, 0xFFFFFFFF, 0xFFEEF0F5, 0xFFE4E6EB, 0xFFD9DBE0, 0xFFCCCED3};
        String[] b = {"B1", "B2", "B3", "B4", "B5", "B6"};
        for (int i = 0; i < b.length; i++) {
            bean.setColor(ThemeType.valueOf(b[i]), backgrounds[i]);
            bean.setColor(ThemeType.valueOf(b[i] + "_2"), backgrounds[i] & 0xF2FFFFFF);
        }
        int[] mains = {0xFFFF5A28, 0xFF1989FA, 0xFF00B294, 0xFFFFA000, 0xFFFF4444};
        for (int i = 0; i < mains.length; i++) {
            String m = "M" + (i + 1);
            bean.setColor(ThemeType.valueOf(m), mains[i]);
            bean.setColor(ThemeType.valueOf(m + "_1"), mains[i] & 0xB3FFFFFF);
            bean.setColor(ThemeType.valueOf(m + "_2"), mains[i] & 0x33FFFFFF);
        }
        int fg = dark ? 0xFFFFFF : 0x000000;
        float[] levels = {0.9f, 0.7f, 0.5f, 0.3f, 0.2f, 0.12f, 0.08f, 0.05f, 0.03f};
        for (int i = 0; i < levels.length; i++) {
            bean.setColor(ThemeType.valueOf("N" + (i + 1)), (Math.round(levels[i] * 255) << 24) | fg);
        }
        return bean;
    }

    public static boolean isLightTheme() {
        return lightTheme;
    }

    public static ThemeBean getLightThemeBean() {
        return LIGHT;
    }

    public static ThemeBean getDarkThemeBean() {
        return DARK;
    }

    public static ThemeBean getCurrentThemeBean() {
        return lightTheme ? LIGHT : DARK;
    }

    public static int getThemeColor(ThemeType type, ThemeBean bean) {
        Integer color = (bean == null ? getCurrentThemeBean() : bean).getColor(type);
        return color == null ? 0 : color;
    }

    /** Whether a colour is dark, so that light text reads on it. */
    public static boolean isDark(int color) {
        int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
        return 0.299 * r + 0.587 * g + 0.114 * b < 128;
    }

    /** The foreground level (N1..N9) that reads on the background, as a CSS rgba() string. */
    public static String getThemeForegroundColorRGBAForCSS(ThemeType type, int background) {
        int level = type.name().startsWith("N") ? Integer.parseInt(type.name().substring(1)) : 1;
        int color = com.calverex.smart.theme.core.color.ColorTextBlender.foreground(level, background);
        return "rgba(" + ((color >> 16) & 0xFF) + "," + ((color >> 8) & 0xFF) + "," + (color & 0xFF) + ","
                + ((color >>> 24) / 255f) + ")";
    }
}
