/*
 * Keeps the latest host lists in a static field and mirrors them as JSON in preferences under one
 * key, so a read after a restart can rebuild them. Both methods lock the class, so a read never
 * overlaps a write or another lazy load.
 */
package com.calverex.smart.jsbridge.utils;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.jsbridge.data.WhiteListData;

/** Holds the cloud's host lists, kept across starts. */
public final class WhiteListDataManageUtils {
    private static final String KEY_WHITE_LIST = "web_host_white_list";
    private static WhiteListData current;

    private WhiteListDataManageUtils() {
    }

    public static synchronized void updateWhiteListData(WhiteListData data) {
        current = data;
        PreferencesUtil.set(KEY_WHITE_LIST, data == null ? null : JSON.toJSONString(data));
    }

    /** @return the last lists the cloud gave, or null before any */
    public static synchronized WhiteListData getCurrentWhiteListData() {
        // Preferences are read only while memory holds nothing; once parsed, the saved string is
        // not read again. A missing or empty saved string leaves the result null.
        if (current == null) {
            String saved = PreferencesUtil.getString(KEY_WHITE_LIST);
            if (saved != null && !saved.isEmpty()) {
                current = JSON.parseObject(saved, WhiteListData.class);
            }
        }
        return current;
    }
}
