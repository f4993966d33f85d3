/*
 * Holds a device id and reports whether the device cache has that device yet; goPanel reads the
 * cache again and hands the device, with any launch data, to the panel caller service.
 */
package com.calverex.smart.panelcaller.manager;

import android.app.Activity;
import android.os.Bundle;

import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.panelcaller.api.AbsPanelCallerService;
import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * Waits for a device to reach the device cache, then opens its panel.
 */
public class WaitForDevDataManager extends AbsWaitForDataManager {
    private final String devId;
    private final AbsPanelCallerService panelCallerService;

    public WaitForDevDataManager(String devId, AbsPanelCallerService panelCallerService) {
        this.devId = devId;
        this.panelCallerService = panelCallerService;
    }

    private DeviceBean getDeviceBean() {
        return BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId);
    }

    @Override
    public boolean isDataExist() {
        // Nothing is kept between calls, so a later check sees a device that has reached the cache
        // since the last one.
        return getDeviceBean() != null;
    }

    @Override
    public void goPanel(Activity activity) {
        // The bean is looked up again here, not kept from isDataExist, so the call should follow a
        // true isDataExist; otherwise the service gets null.
        panelCallerService.goPanel(activity, getDeviceBean());
    }

    @Override
    public void goPanel(Activity activity, Bundle launchExtraData) {
        panelCallerService.goPanel(activity, getDeviceBean(), launchExtraData);
    }
}
