/*
 * Holds a group id and reports whether the device cache has that group yet; goPanel reads the
 * cache again and hands the group, the admin flag and any launch data to the panel caller service.
 */
package com.calverex.smart.panelcaller.manager;

import android.app.Activity;
import android.os.Bundle;

import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.panelcaller.api.AbsPanelCallerService;
import com.calverex.smart.sdk.bean.GroupBean;

/**
 * Waits for a group to reach the device cache, then opens its panel.
 */
public class WaitForGroupDataManager extends AbsWaitForDataManager {
    private final long groupId;
    private final AbsPanelCallerService panelCallerService;
    /**
     * Set once at construction and passed unchanged to each goPanel call.
     */
    private final boolean isAdmin;

    public WaitForGroupDataManager(long groupId, AbsPanelCallerService panelCallerService, boolean isAdmin) {
        this.groupId = groupId;
        this.panelCallerService = panelCallerService;
        this.isAdmin = isAdmin;
    }

    private GroupBean getGroupBean() {
        return BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
    }

    @Override
    public boolean isDataExist() {
        // Nothing is kept between calls, so each check reads the cache afresh and sees a group
        // that has arrived since.
        return getGroupBean() != null;
    }

    @Override
    public void goPanel(Activity activity) {
        // The group is looked up again here, so the call should follow a true isDataExist;
        // otherwise the service gets null.
        panelCallerService.goPanel(activity, getGroupBean(), isAdmin);
    }

    @Override
    public void goPanel(Activity activity, Bundle launchExtraData) {
        panelCallerService.goPanel(activity, getGroupBean(), isAdmin, launchExtraData);
    }
}
