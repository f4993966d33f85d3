/*
 * Maps any color to a muted dark shade of the same hue by fixing the HSL saturation at 0.3 and the
 * lightness at 0.35.
 */
package com.galnevex.businesssdk.utils;

import androidx.core.graphics.ColorUtils;

public abstract class ColorUtil {

    /**
     * 颜色调暗
     */
    public static int convertColorToDarkMuted(int color) {
        int resultColor = color;

        try {
            final float[] hsl = new float[3];
            ColorUtils.colorToHSL(color, hsl);

            float satHsl = hsl[1];
            float newSatHsl = 0.3f;

            if (satHsl < newSatHsl || satHsl > newSatHsl) {
                satHsl = satHsl * 0.0f + newSatHsl;
                hsl[1] = satHsl;
            }

            float lightHsl = hsl[2];
            float newLightHsl = 0.35f;

            if (lightHsl < newLightHsl || lightHsl > newLightHsl) {
                lightHsl = lightHsl * 0.0f + newLightHsl;
                hsl[2] = lightHsl;
            }
            // Example: red FF0000 keeps hue 0 and comes out near 743E3E. If any step throws, the
            // input color is returned unchanged.
            resultColor = ColorUtils.HSLToColor(hsl);
        } catch (Exception e) {

        }
        return resultColor;
    }
}
