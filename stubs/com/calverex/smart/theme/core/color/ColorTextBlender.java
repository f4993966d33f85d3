// Stand-in for the device SDK's text colour blender: the foreground colours N1 (strongest) to N9
// (weakest) that read on a base colour, white on dark bases and black on light ones.
package com.calverex.smart.theme.core.color;

import com.calverex.smart.theme.config.ThemeConfig;
import com.calverex.smart.theme.config.type.ThemeType;

public class ColorTextBlender {
    private static final float[] LEVELS = {0.9f, 0.7f, 0.5f, 0.3f, 0.2f, 0.12f, 0.08f, 0.05f, 0.03f};

    private final int baseColor;

    public ColorTextBlender(ThemeType type) {
        this(ThemeConfig.getThemeColor(type, ThemeConfig.getCurrentThemeBean()));
    }

    public ColorTextBlender(int color) {
        this.baseColor = color;
    }

    /** @param opaque whether the colour given has no alpha byte of its own and is made opaque */
    public ColorTextBlender(int color, boolean opaque) {
        this.baseColor = opaque ? (color | 0xFF000000) : color;
    }

    public int getColor() {
        return baseColor;
    }

    public static int foreground(int level, int background) {
        int alpha = Math.round(LEVELS[level - 1] * 255);
        int rgb = ThemeConfig.isDark(background) ? 0xFFFFFF : 0x000000;
        return (alpha << 24) | rgb;
    }

    public int getN1() { return foreground(1, baseColor); }
    public int getN2() { return foreground(2, baseColor); }
    /** The second text colour as a colour of its own, with the text colours that read on it. */
    public ColorTextBlender N2() { return new ColorTextBlender(getN2()); }
    public int getN3() { return foreground(3, baseColor); }
    public int getN4() { return foreground(4, baseColor); }
    public int getN5() { return foreground(5, baseColor); }
    public int getN6() { return foreground(6, baseColor); }
    public int getN7() { return foreground(7, baseColor); }
    public int getN8() { return foreground(8, baseColor); }
    public int getN9() { return foreground(9, baseColor); }
}
