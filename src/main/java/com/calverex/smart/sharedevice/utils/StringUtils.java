package com.calverex.smart.sharedevice.utils;

/** Text helpers of the share screens. */
public final class StringUtils {
    private StringUtils() {
    }

    /** A typed phone number without its spaces and dashes, e.g. "138 1234-5678" gives "13812345678". */
    public static String replace(String text) {
        return text == null ? null : text.replaceAll("[\\s-]", "");
    }
}
