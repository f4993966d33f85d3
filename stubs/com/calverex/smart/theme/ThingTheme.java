// Stand-in for the device SDK's theme: colours come from the app's resources.
package com.calverex.smart.theme;

import android.content.Context;

import com.calverex.smart.theme.config.ThemeConfig;
import com.calverex.smart.theme.config.type.DimenType;

import androidx.core.content.ContextCompat;

public final class ThingTheme {
    public static final ThingTheme INSTANCE = new ThingTheme();

    private ThingTheme() {
    }

    /** The theme's main colour M1. */
    public int getM1() {
        return ThemeConfig.getThemeColor(com.calverex.smart.theme.config.type.ThemeType.M1, ThemeConfig.getCurrentThemeBean());
    }

    /** The theme's background colour B1. */
    public int getB1() {
        return ThemeConfig.getThemeColor(com.calverex.smart.theme.config.type.ThemeType.B1, ThemeConfig.getCurrentThemeBean());
    }

    /** The theme's background colour B3, with the text colours that read on it. */
    public com.calverex.smart.theme.core.color.ColorTextBlender B3() {
        return new com.calverex.smart.theme.core.color.ColorTextBlender(com.calverex.smart.theme.config.type.ThemeType.B3);
    }

    /** The theme's background colour B4, with the text colours that read on it. */
    public static com.calverex.smart.theme.core.color.ColorTextBlender B4() {
        return new com.calverex.smart.theme.core.color.ColorTextBlender(com.calverex.smart.theme.config.type.ThemeType.B4);
    }

    /** The theme's background colour B6, with the text colours that read on it. */
    public static com.calverex.smart.theme.core.color.ColorTextBlender B6() {
        return new com.calverex.smart.theme.core.color.ColorTextBlender(com.calverex.smart.theme.config.type.ThemeType.B6);
    }

    /** The disabled form of a colour: the same colour at 30% of its opacity. */
    public int disableColor(int color) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Math.round(android.graphics.Color.alpha(color) * 0.3f));
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Whether a colour is dark, so that light text reads on it. */
    public static boolean isDarkColor(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) < 0.5;
    }

    /** Size of a theme size token in px. */
    public static float getDimen(DimenType type) {
        return type.getPx();
    }

    /**
     * Size of a text token ("T1.f" font size, "T1.p" paragraph spacing, "T1.h" line height) in px:
     * T1 is the largest text, T13 the smallest.
     */
    public static float getDimen(String key) {
        int dot = key.indexOf('.');
        int n;
        try {
            n = Integer.parseInt(key.substring(1, dot < 0 ? key.length() : dot));
        } catch (RuntimeException e) {
            return 0f;
        }
        float font = Math.max(10f, 34f - 2f * (n - 1));
        String part = dot < 0 ? "f" : key.substring(dot + 1);
        switch (part) {
            case "h":
                return Math.round(font * 1.4f);
            case "p":
                return Math.round(font * 0.5f);
            default:
                return font;
        }
    }

    /** UI mode of the app: 2 light, 1 dark. */
    public static int getAppUiMode() {
        return ThemeConfig.isLightTheme() ? 2 : 1;
    }
}
