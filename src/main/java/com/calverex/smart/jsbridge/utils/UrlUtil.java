package com.calverex.smart.jsbridge.utils;

import android.net.Uri;

import com.calverex.smart.theme.ThingTheme;

import java.util.Locale;

/** Page addresses of the web container. */
public final class UrlUtil {
    /** The query key of the theme's main colour; the name is inferred, as the tree names none. */
    private static final String KEY_PRIME_COLOR = "primeColor";

    private UrlUtil() {
    }

    /** Tells the page the app theme's main colour (M1, as RRGGBB), unless the address already gives one. */
    public static String appendPrimeColor(String url) {
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || uri.getQueryParameter(KEY_PRIME_COLOR) != null) {
            return url;
        }
        String color = String.format(Locale.ROOT, "%06X", ThingTheme.INSTANCE.getM1() & 0xFFFFFF);
        return uri.buildUpon().appendQueryParameter(KEY_PRIME_COLOR, color).build().toString();
    }
}
