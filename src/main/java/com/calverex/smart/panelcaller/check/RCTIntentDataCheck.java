/*
 * Opens React Native panels and holds the two helpers the other checks share. uiInfoOf chooses the
 * ui info a route is judged by, and MiniAppCheck and UITypeH5Check also call it. onDeal acts only
 * on the "RN" type, gathering the product id, version and i18n time from the device or from the
 * group's cached product. openPanel builds the panel activity's intent, starts it and posts the
 * open event; RCTUniversalIntentDataCheck calls it too.
 */
package com.calverex.smart.panelcaller.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calverex.smart.panel.base.activity.ThingRCTSmartPanelActivity;
import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.bean.PanelBean;
import com.calverex.smart.panelcaller.event.EventSender;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.sdk.bean.UiInfo;

/**
 * A React Native panel ("RN") opens here: the panel activity gets the device, group, product and ui
 * info it loads, with the launch data under "extraInfo".
 */
public class RCTIntentDataCheck extends BaseClickDeal<Object> {
    /**
     * Package-visible, like uiInfoOf, so other checks in this package can use it.
     */
    static final String PANEL_TYPE_RN = "RN";

    private final Activity activity;
    private final Bundle launchExtraData;
    private final Bundle panelExtraData;
    private final long groupId;
    private final PanelBean panelBean;

    public RCTIntentDataCheck(Activity activity, Bundle launchExtraData, Bundle panelExtraData, PanelBean panelBean,
                              IPanelCallerCallback callback) {
        this(activity, launchExtraData, panelExtraData, 0L, panelBean, callback);
    }

    public RCTIntentDataCheck(Activity activity, Bundle launchExtraData, Bundle panelExtraData, long groupId,
                              PanelBean panelBean, IPanelCallerCallback callback) {
        this.activity = activity;
        this.launchExtraData = launchExtraData;
        this.panelExtraData = panelExtraData;
        this.groupId = groupId;
        this.panelBean = panelBean;
        panelCallerCallback = callback;
    }

    @Override
    public int onDeal(Object data) {
        // No ui info, or any other panel type, leaves the route to the links that follow.
        UiInfo uiInfo = uiInfoOf(panelBean, data);
        if (uiInfo == null || !PANEL_TYPE_RN.equals(uiInfo.getType())) {
            return 2;
        }
        // A device route carries a panel bean; without one the route is a group route, and the
        // data is cast to GroupBean.
        if (panelBean != null) {
            DeviceBean deviceBean = panelBean.getDeviceBean();
            openPanel(activity, deviceBean.getDevId(), groupId, deviceBean.getProductId(), deviceBean.getProductVer(),
                    panelBean.getI18nTime(), uiInfo, launchExtraData, panelExtraData);
        } else {
            GroupBean groupBean = (GroupBean) data;
            // A group's i18n time comes from its product in the device cache, the same product
            // whose ui info uiInfoOf returned.
            ProductBean productBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getProductBean(groupBean.getProductId());
            openPanel(activity, null, groupId, groupBean.getProductId(), groupBean.getProductVer(),
                    productBean.getI18nTime(), uiInfo, launchExtraData, panelExtraData);
        }
        // 1 ends the route once the panel activity has been started.
        return 1;
    }

    /** The panel's ui info: the device's (or the UI chosen for it), or a group's product's. */
    static UiInfo uiInfoOf(PanelBean panelBean, Object data) {
        // The panel bean wins even when the data is a group, so a route built with a bean is
        // always judged by the device's ui info.
        if (panelBean != null) {
            return panelBean.getUiInfo();
        }
        // Any other data without a panel bean, such as a device alone, yields null, and the caller
        // then passes the route on.
        if (data instanceof GroupBean) {
            ProductBean productBean = BusinessInjectManager.getInstance().getDeviceCoreCache()
                    .getProductBean(((GroupBean) data).getProductId());
            return productBean == null ? null : productBean.getUiInfo();
        }
        return null;
    }

    /** Starts the panel activity and tells that the panel opened. */
    public static void openPanel(Context context, String devId, long groupId, String pid, String pidVer, long i18nTime,
                          UiInfo uiInfo, Bundle launchExtraData, Bundle panelExtraData) {
        Intent intent = new Intent(context, ThingRCTSmartPanelActivity.class);
        // The panel extras go in first so the named extras below replace any keys of the same
        // names.
        if (panelExtraData != null) {
            intent.putExtras(panelExtraData);
        }
        intent.putExtra("devId", devId);
        intent.putExtra("extra_group_id", groupId);
        intent.putExtra("extra_panel_pid", pid);
        intent.putExtra("extra_panel_pidVer", pidVer);
        intent.putExtra("extra_panel_i18time", i18nTime);
        intent.putExtra("extra_panel_uiinfo", uiInfo);
        // The panel always receives an "extraInfo" bundle, which is empty when there is no launch
        // data.
        intent.putExtra("extraInfo", launchExtraData == null ? new Bundle() : launchExtraData);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The event is posted right after the start request; for a group route the device id is
        // null.
        EventSender.sendPanelOpenEvent(devId, groupId);
    }
}
