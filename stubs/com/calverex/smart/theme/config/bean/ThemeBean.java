// Stand-in for the device SDK's theme palette: a colour per token and the app's own named colours.
package com.calverex.smart.theme.config.bean;

import com.calverex.smart.theme.config.type.ThemeType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class ThemeBean {
    private final Map<ThemeType, Integer> colors = new EnumMap<>(ThemeType.class);
    private Map<String, Object> customColors = new HashMap<>();
    private final boolean dark;

    public ThemeBean(boolean dark) {
        this.dark = dark;
    }

    public boolean isDark() {
        return dark;
    }

    public void setColor(ThemeType type, int color) {
        colors.put(type, color);
    }

    public Integer getColor(ThemeType type) {
        return colors.get(type);
    }

    public Map<String, Object> getCustomColors() {
        return customColors;
    }

    public void setCustomColors(Map<String, Object> customColors) {
        this.customColors = customColors;
    }
}
