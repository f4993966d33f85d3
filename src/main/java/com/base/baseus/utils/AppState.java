package com.base.baseus.utils;

import android.app.ActivityManager;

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
}
