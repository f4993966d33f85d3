package com.calverex.smart.panelcaller;

import android.app.Activity;

/**
 * The pre-loading page in its tablet form: it slides up over the routing page.
 */
public class PanelCallerLoadingHDActivity extends PanelCallerLoadingActivity {

    public static void startActivity(Activity activity, Long groupId, String devId) {
        activity.startActivity(intent(activity, PanelCallerLoadingHDActivity.class, groupId, devId));
    }
}
