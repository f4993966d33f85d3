package com.base.baseus.utils;

import android.app.ActivityManager;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Whether the app is in the foreground: its process shows a screen the user sees.
 */
public class AppState {

    public static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public static boolean isBackground() {
        return !isForeground();
    }

    /**
     * Whether the app's language is written right to left, so layouts are mirrored.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
