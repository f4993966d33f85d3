package com.valvodex.ble.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * Process-level helpers.
 */
public class Utils {
    /**
     * 判断app处于前台还是后台
     *
     * @param context
     * @return true 后台 false 前台
     */
    public static boolean isAppInBackground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = context.getPackageName();

        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        // Only the process named after the package counts. Any importance other than foreground,
        // such as visible or service, reports background.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)) {
                return appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }

        // No matching process reports foreground.
        return false;
    }
}
