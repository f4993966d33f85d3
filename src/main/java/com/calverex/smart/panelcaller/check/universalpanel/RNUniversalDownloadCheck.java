package com.calverex.smart.panelcaller.check.universalpanel;

import android.content.Context;

import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.check.BaseClickDeal;
import com.calverex.smart.sdk.bean.UiInfo;

/**
 * A product panel's React Native bundle would be downloaded here; the RN container's download core
 * is not part of this build, so only a missing ui info stops the route.
 */
public class RNUniversalDownloadCheck extends BaseClickDeal<UiInfo> {

    public RNUniversalDownloadCheck(Context context, IPanelCallerCallback callback) {
        panelCallerCallback = callback;
    }

    @Override
    public int onDeal(UiInfo data) {
        if (data == null) {
            onWaitingForNextInterrupted("1004", null, "RNUniversalDownloadCheck no ui info.", true);
            return 4;
        }
        return 2;
    }
}
