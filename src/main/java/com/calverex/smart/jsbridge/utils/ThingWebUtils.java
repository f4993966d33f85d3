package com.calverex.smart.jsbridge.utils;

import android.net.Uri;
import android.util.Pair;

import com.calverex.smart.jsbridge.data.WhiteListData;

import java.util.List;
import java.util.Locale;

/** Judges a page address against the cloud's host lists. */
public final class ThingWebUtils {
    public static final int TYPE_SAFE = 0;
    public static final int TYPE_BLACK_LIST = 1;
    public static final int TYPE_NOT_IN_WHITE_LIST = 2;

    private ThingWebUtils() {
    }

    /** @return whether the address is safe, and its type: 0 safe, 1 a blocked host, 2 a host outside the white list */
    public static Pair<Boolean, Integer> isSafeUrlWithType(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        WhiteListData data = WhiteListDataManageUtils.getCurrentWhiteListData();
        if (host == null || data == null) {
            return new Pair<>(true, TYPE_SAFE);
        }
        if (matches(data.getBlackList(), host)) {
            return new Pair<>(false, TYPE_BLACK_LIST);
        }
        List<String> white = data.getWhiteList();
        if (white != null && !white.isEmpty() && !matches(white, host)) {
            return new Pair<>(false, TYPE_NOT_IN_WHITE_LIST);
        }
        return new Pair<>(true, TYPE_SAFE);
    }

    /** A host matches an entry that is the host itself or a domain above it. */
    static boolean matches(List<String> hosts, String host) {
        if (hosts == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        for (String entry : hosts) {
            if (entry == null || entry.isEmpty()) {
                continue;
            }
            String e = entry.toLowerCase(Locale.ROOT);
            if (e.startsWith("*.")) {
                e = e.substring(2);
            }
            if (h.equals(e) || h.endsWith("." + e)) {
                return true;
            }
        }
        return false;
    }
}
