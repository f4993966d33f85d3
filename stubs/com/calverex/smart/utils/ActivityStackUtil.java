// Stand-in for the SDK's activity stack tracker: the activity in front, as the served utilcode library
// tracks it.
package com.calverex.smart.utils;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

public final class ActivityStackUtil {
    private ActivityStackUtil() {
    }

    /** The activity on top of the stack, or null when none is shown. */
    public static Activity getForeActivity() {
        return ActivityUtils.getTopActivity();
    }
}
