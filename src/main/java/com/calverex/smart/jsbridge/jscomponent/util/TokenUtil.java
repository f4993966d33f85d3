package com.calverex.smart.jsbridge.jscomponent.util;

import com.calverex.smart.android.base.utils.PreferencesUtil;

/** Keeps the signed-in user's web token for the pages of the web container. */
public final class TokenUtil {
    private static final String KEY_TOKEN = "hybrid_web_token";

    private TokenUtil() {
    }

    public static void saveToken(String token) {
        PreferencesUtil.set(KEY_TOKEN, token);
    }

    public static void clean() {
        PreferencesUtil.set(KEY_TOKEN, (String) null);
    }
}
