package com.calverex.smart.panel.react_native.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.calverex.basic.split.LargeScreen;
import com.calverex.smart.panel.utils.RNPanelUtils;

/**
 * The screen measures a panel lays itself out by.
 */
public final class PanelProfileUtil {
    private PanelProfileUtil() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    /**
     * {width, height} of the area the panel's page may use: the window on a phone, a phone-shaped
     * 9:16 column of the window's height on a tablet.
     */
    public static int[] getSafeAreaSize(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics == null) {
            return null;
        }
        if (LargeScreen.showAsNormalPad(context)) {
            return new int[]{metrics.heightPixels * 9 / 16, metrics.heightPixels};
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isAppCurrentDark() {
        return RNPanelUtils.isAppCurrentDark();
    }
}
