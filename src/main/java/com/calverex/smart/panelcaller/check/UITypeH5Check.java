/*
 * Opens web ("H5") panels: when the chosen ui info has that type, its "ui" value goes as the url
 * to the "thingweb" route, a panel-open event is posted, and the route ends (1); any other type
 * passes on (2).
 */
package com.calverex.smart.panelcaller.check;

import android.app.Activity;
import android.os.Bundle;

import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.bean.PanelBean;
import com.calverex.smart.panelcaller.event.EventSender;
import com.calverex.smart.sdk.bean.UiInfo;

/**
 * A web panel ("H5") opens its page, the ui info's "ui", in the app's web container ("thingweb").
 */
public class UITypeH5Check extends BaseClickDeal<Object> {
    private static final String PANEL_TYPE_H5 = "H5";

    private final Activity activity;
    private final long groupId;
    private final PanelBean panelBean;

    public UITypeH5Check(Activity activity, PanelBean panelBean, IPanelCallerCallback callback) {
        // The device form passes group id 0.
        this(activity, 0L, panelBean, callback);
    }

    public UITypeH5Check(Activity activity, long groupId, PanelBean panelBean, IPanelCallerCallback callback) {
        this.activity = activity;
        this.groupId = groupId;
        this.panelBean = panelBean;
        panelCallerCallback = callback;
    }

    @Override
    public int onDeal(Object data) {
        // The same ui info choice as the RN and mini app checks, so at most one of these opening
        // links acts on a route.
        UiInfo uiInfo = RCTIntentDataCheck.uiInfoOf(panelBean, data);
        if (uiInfo == null || !PANEL_TYPE_H5.equals(uiInfo.getType())) {
            return 2;
        }
        Bundle bundle = new Bundle();
        // The ui field is the page url here, not the "id_version" form ConfigUtil splits.
        bundle.putString("url", uiInfo.getUi());
        UrlRouter.execute(new UrlBuilder(activity, "thingweb").putExtras(bundle));
        // A group route has no panel bean, so the event carries a null device id and the group id.
        EventSender.sendPanelOpenEvent(panelBean == null ? null : panelBean.getDeviceBean().getDevId(), groupId);
        return 1;
    }
}
