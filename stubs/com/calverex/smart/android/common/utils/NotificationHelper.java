// Stand-in for the device SDK's notification helper: looks a string resource up by its name.
package com.calverex.smart.android.common.utils;

import android.content.Context;

public final class NotificationHelper {
    private NotificationHelper() {
    }

    /** The id of the app's string resource with this name, or 0 if it has none. */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
