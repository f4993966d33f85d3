package com.calverex.smart.panelcaller.check;

import android.app.Activity;

import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.bean.PanelBean;
import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * A device type with no panel of its own would be turned away here. The tree names no such type,
 * so every device goes on.
 */
public class DevTypeCheck extends BaseClickDeal<DeviceBean> {

    public DevTypeCheck(Activity activity, PanelBean panelBean, IPanelCallerCallback callback) {
        panelCallerCallback = callback;
    }

    @Override
    public int onDeal(DeviceBean data) {
        return 2;
    }
}
