package com.calverex.smart.plugin.tunihomedatamanager.util;

public final class NumUtils {
    private NumUtils() {
    }

    /** @return the number the text holds, or 0 when it is empty or no number */
    public static double safeDoubleParse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0d;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
