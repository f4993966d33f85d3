package com.calverex.smart.panelcaller.check;

import android.app.Activity;
import android.os.Bundle;

import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * A device's panel is named by its product's ui info; a device without it has no panel to open.
 */
public class PanelInfoCheck extends BaseClickDeal<DeviceBean> {

    public PanelInfoCheck(Activity activity, Bundle panelExtraData, IPanelCallerCallback callback) {
        panelCallerCallback = callback;
    }

    @Override
    public int onDeal(DeviceBean data) {
        if (data.getProductBean() == null || data.getProductBean().getUiInfo() == null) {
            onWaitingForNextInterrupted("1004", null, "PanelInfoCheck the product has no panel ui info.", true);
            return 4;
        }
        return 2;
    }
}
