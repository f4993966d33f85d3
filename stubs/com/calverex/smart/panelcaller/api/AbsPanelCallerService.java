// Stand-in for the device SDK's panel caller service: opens a device's or product's panel page.
package com.calverex.smart.panelcaller.api;

import android.app.Activity;
import android.os.Bundle;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.sdk.bean.UiInfo;

public abstract class AbsPanelCallerService extends MicroService {
    public abstract void goUniversalPanel(Activity context, UiInfo uiInfo, String devId, long groupId,
                                          Bundle launchExtraData, Bundle contextExtraData);
}
