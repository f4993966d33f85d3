/*
 * Helpers for widget attributes: they pull the extra, non-reserved parameters out of an attribute
 * Bundle and test whether a local widget package directory holds its config file.
 */
package com.zenlanex.smart.gzlminiapp.widget.util;

import android.os.Bundle;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiniWidgetUtil {
    /**
     * Keys that are handled as dedicated widget attributes; getWidgetExtParams leaves them out of
     * the extra parameters.
     */
    private static final Set<String> noNeedParams = new HashSet<String>() {{
        add("miniProgramId");
        add("channelId");
        add("miniPagePath");
        add("miniDeviceId");
        add("miniGroupId");
        add("miniWidgetStyle");
        add("miniVersionType");
        add("miniAppVersion");
        add("miniContentWidth");
        add("miniDisplayMode");
        add("miniAutoCache");
        add("miniAutoDismiss");
    }};

    /**
     * Returns an empty list for a null or empty Bundle. Every other key becomes a pair whose value
     * is String.valueOf of the stored object, so a null value becomes the text "null".
     */
    public static List<Pair<String, String>> getWidgetExtParams(Bundle attrs) {
        List<Pair<String, String>> params = new ArrayList<>();
        if (attrs == null) {
            return params;
        }
        Set<String> keys = attrs.keySet();
        if (keys == null || keys.isEmpty()) {
            return params;
        }
        for (String key : keys) {
            if (noNeedParams.contains(key)) {
                continue;
            }
            params.add(new Pair<>(key, String.valueOf(attrs.get(key))));
        }
        return params;
    }

    /**
     * 检测本地小部件包是否存在（widget-config.json 存在）
     */
    public static boolean isWidgetPacExist(String localPath) {
        return new File(localPath, "widget-config.json").exists();
    }
}
