package com.calverex.smart.panelcaller.check;

import android.app.Activity;
import android.os.Bundle;

import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * A route that comes from a scene would open the panel in the scene's mode. The tree names no
 * scene source, so every route goes on.
 */
public class SceneSourceCheck extends BaseClickDeal<DeviceBean> {

    public SceneSourceCheck(Activity activity, Bundle launchExtraData, IPanelCallerCallback callback) {
        panelCallerCallback = callback;
    }

    @Override
    public int onDeal(DeviceBean data) {
        return 2;
    }
}
