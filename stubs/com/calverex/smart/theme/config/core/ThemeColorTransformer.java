// Stand-in for the device SDK's named colour lookup: the app's own colour of that name in the palette.
package com.calverex.smart.theme.config.core;

import android.graphics.Color;

import com.calverex.smart.theme.config.bean.ThemeBean;

public final class ThemeColorTransformer {
    private ThemeColorTransformer() {
    }

    public static int getColorByKey(String key, ThemeBean themeBean, int defaultColor) {
        if (themeBean == null || themeBean.getCustomColors() == null) {
            return defaultColor;
        }
        Object value = themeBean.getCustomColors().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Color.parseColor((String) value);
            } catch (IllegalArgumentException e) {
                return defaultColor;
            }
        }
        return defaultColor;
    }
}
