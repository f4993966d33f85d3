// Stand-in for the device SDK's utils: the language checks its callers make.
package com.calverex.smart.android.common.utils;

import android.content.Context;

import java.util.Locale;

public final class ThingUtil {
    private ThingUtil() {
    }

    /** Whether the context's language is Chinese. */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
