package com.calverex.smart.panelcaller.check;

import android.app.Activity;

import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.sdk.bean.GroupBean;

/**
 * Head of a group's chain: a group's panel is its product's, so a group without a product has
 * none; the environment check follows.
 */
public class GroupCheck extends BaseClickDeal<GroupBean> {
    private final boolean isSharedDevice;

    public GroupCheck(Activity activity, boolean isSharedDevice, IPanelCallerCallback callback) {
        this.isSharedDevice = isSharedDevice;
        panelCallerCallback = callback;
    }

    public EnvCheck setEnvCheck(EnvCheck envCheck) {
        setNextDeal(envCheck);
        return envCheck;
    }

    @Override
    public int onDeal(GroupBean data) {
        if (data != null && android.text.TextUtils.isEmpty(data.getProductId())) {
            onWaitingForNextInterrupted("1005", null, "GroupCheck the group has no product, shared=" + isSharedDevice, true);
            return 4;
        }
        return 2;
    }
}
