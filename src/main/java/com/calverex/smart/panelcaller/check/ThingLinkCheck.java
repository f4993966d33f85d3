package com.calverex.smart.panelcaller.check;

import android.app.Activity;

import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.utils.RNLog;

/**
 * The page that routes must still be there to open the panel on; a route from a closing page
 * ends quietly.
 */
public class ThingLinkCheck extends BaseClickDeal<Object> {
    private final Activity activity;

    public ThingLinkCheck(Activity activity, IPanelCallerCallback callback) {
        this.activity = activity;
        panelCallerCallback = callback;
    }

    @Override
    public int onDeal(Object data) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            RNLog.w("ThingLinkCheck", "the routing page is gone");
            return 1;
        }
        return 2;
    }
}
