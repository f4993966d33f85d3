/*
 * Decides whether a route opens as a mini app: an explicit mini app id is used first, otherwise
 * the panel's ui info is checked for the mini app type and its client id is taken. With no id the
 * route passes on (2). With an id, the launch data plus the mini app url, device id and group id
 * go to the "miniApp" route, a panel-open event is posted, and the route ends (1).
 */
package com.calverex.smart.panelcaller.check;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.bean.PanelBean;
import com.calverex.smart.panelcaller.event.EventSender;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.UiInfo;

/**
 * A route that names a mini app (a card's), or a device whose panel is a mini app
 * ("SMART_MINIPG"), opens that mini app through the "miniApp" route instead of a native panel.
 */
public class MiniAppCheck extends BaseClickDeal<Object> {
    private static final String PANEL_TYPE_MINI_APP = "SMART_MINIPG";

    private final Activity activity;
    private final PanelBean panelBean;
    private final Bundle launchExtraData;
    private final long groupId;
    private final String miniAppId;

    public MiniAppCheck(Activity activity, PanelBean panelBean, Bundle launchExtraData, String miniAppId,
                        IPanelCallerCallback callback) {
        // The device form passes group id 0.
        this(activity, panelBean, launchExtraData, 0L, miniAppId, callback);
    }

    public MiniAppCheck(Activity activity, PanelBean panelBean, Bundle launchExtraData, long groupId, String miniAppId,
                        IPanelCallerCallback callback) {
        this.activity = activity;
        this.panelBean = panelBean;
        this.launchExtraData = launchExtraData;
        this.groupId = groupId;
        this.miniAppId = miniAppId;
        panelCallerCallback = callback;
    }

    @Override
    public int onDeal(Object data) {
        String appId = miniAppId;
        if (TextUtils.isEmpty(appId)) {
            // uiInfoOf reads the panel bean first, so a device route uses the device's ui info,
            // and a group route with a null panel bean looks up the group's product in the cache.
            UiInfo uiInfo = RCTIntentDataCheck.uiInfoOf(panelBean, data);
            if (uiInfo != null && PANEL_TYPE_MINI_APP.equals(uiInfo.getType())) {
                appId = uiInfo.getBizClientId();
            }
        }
        if (TextUtils.isEmpty(appId)) {
            return 2;
        }
        // A group route has no device id, so the bundle and the open event carry null.
        String devId = data instanceof DeviceBean ? ((DeviceBean) data).getDevId() : null;
        Bundle bundle = new Bundle();
        if (launchExtraData != null) {
            // The launch data is copied first so the url, device id and group id written below
            // replace any keys of the same names.
            bundle.putAll(launchExtraData);
        }
        bundle.putString("url", "godzilla://" + appId);
        bundle.putString("deviceId", devId);
        bundle.putLong("groupId", groupId);
        UrlRouter.execute(new UrlBuilder(activity, "miniApp").putExtras(bundle));
        EventSender.sendPanelOpenEvent(devId, groupId);
        return 1;
    }
}
