package com.calverex.smart.panelcaller.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.calverex.smart.sdk.bean.UiInfo;

/**
 * The panel caller's reading of a product's panel settings and of the phone's abilities.
 */
public final class ConfigUtil {
    private ConfigUtil() {
    }

    /**
     * The panel's ui id and its version, from the ui info's "ui" field, written "id_version"; a ui
     * without a version gives a null second.
     */
    public static Pair<String, String> getUiInfos(UiInfo uiInfo) {
        String ui = uiInfo == null ? null : uiInfo.getUi();
        if (TextUtils.isEmpty(ui)) {
            return new Pair<>(null, null);
        }
        int split = ui.indexOf('_');
        return split < 0 ? new Pair<>(ui, null) : new Pair<>(ui.substring(0, split), ui.substring(split + 1));
    }

    public static boolean hasSupportBLE(Context context) {
        return com.calverex.smart.device.list.api.util.ConfigUtil.hasSupportBLE(context);
    }
}
