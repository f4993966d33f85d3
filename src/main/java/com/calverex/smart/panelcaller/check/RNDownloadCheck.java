package com.calverex.smart.panelcaller.check;

import android.app.Activity;

import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.bean.PanelBean;

/**
 * The panel's React Native bundle would be downloaded here; the RN container's download core is not
 * part of this build, so the panel opens with what it has.
 */
public class RNDownloadCheck extends BaseClickDeal<Object> {

    public RNDownloadCheck(Activity activity, PanelBean panelBean, IPanelCallerCallback callback) {
        panelCallerCallback = callback;
    }

    public RNDownloadCheck(Activity activity, long groupId, PanelBean panelBean, IPanelCallerCallback callback) {
        this(activity, panelBean, callback);
    }

    @Override
    public int onDeal(Object data) {
        return 2;
    }
}
