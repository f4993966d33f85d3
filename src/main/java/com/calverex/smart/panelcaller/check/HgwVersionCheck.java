package com.calverex.smart.panelcaller.check;

import android.app.Activity;

import com.calverex.smart.panelcaller.api.IPanelCallerCallback;

/**
 * A device behind a home gateway needs a gateway version its panel supports. The tree holds no
 * gateway versions, so every route goes on.
 */
public class HgwVersionCheck extends BaseClickDeal<Object> {

    public HgwVersionCheck(Activity activity, IPanelCallerCallback callback) {
        panelCallerCallback = callback;
    }

    @Override
    public int onDeal(Object data) {
        return 2;
    }
}
