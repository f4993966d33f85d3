// Stand-in for the JieLi OTA demo's constants (OtaConstant): only the string formatter is called.
package com.jieli.otasdk.data.constant;

import java.util.Locale;

public class OtaConstant {
    public static String formatString(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }
}
