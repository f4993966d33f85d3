package com.calverex.smart.panel.utils;

import android.content.res.Configuration;

import com.calverex.smart.api.MicroContext;

/**
 * Settings the RN panel container reads at launch.
 */
public final class RNPanelUtils {
    private RNPanelUtils() {
    }

    /** Whether the app shows in its dark theme. */
    public static boolean isAppCurrentDark() {
        int night = MicroContext.getApplication().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Whether the translators' debug mode is on, in which a panel reloads its texts each time. */
    public static boolean isI18NDebug() {
        return RNI18nDebugUtils.INSTANCE.isI18NDebug();
    }
}
