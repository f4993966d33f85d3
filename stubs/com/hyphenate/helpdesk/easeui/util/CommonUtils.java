// Stand-in for the customer-service chat SDK's CommonUtils: tells whether a page is the last one of its task.
package com.hyphenate.helpdesk.easeui.util;

import android.app.Activity;

public class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isSingleActivity(Activity activity) {
        return activity.isTaskRoot();
    }
}
