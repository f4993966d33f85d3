package com.calverex.smart.jsbridge.utils;

import android.util.Pair;

import com.calverex.smart.jsbridge.data.WhiteListData;

/** Matches a page's host against the cloud's host lists. */
public final class UrlMatchUtils {
    private UrlMatchUtils() {
    }

    /**
     * @return whether the host may be opened (it is not on the black list), and whether it is one of the
     * white list's own hosts; with no lists, any host may be opened and none is the white list's
     */
    public static Pair<Boolean, Boolean> match(WhiteListData data, String host) {
        if (data == null || host == null) {
            return new Pair<>(true, false);
        }
        return new Pair<>(!ThingWebUtils.matches(data.getBlackList(), host), ThingWebUtils.matches(data.getWhiteList(), host));
    }
}
