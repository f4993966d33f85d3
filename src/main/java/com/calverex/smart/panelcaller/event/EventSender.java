package com.calverex.smart.panelcaller.event;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.panelcaller.event.type.PaneOpenEventModel;
import com.calverex.smart.panelcaller.event.type.PanelLoadCancelEventModel;
import com.calverex.smart.panelcaller.event.type.PanelPreLoadErrorEventModel;

/**
 * Posts the panel caller's events on the SDK's event bus.
 */
public final class EventSender {
    private EventSender() {
    }

    /** A panel route failed while the pre-loading page was shown. */
    public static void sendRreLoadErrorEvent(String code, String msg, boolean needClose) {
        ThingSmartSdk.getEventBus().post(new PanelPreLoadErrorEventModel(code, msg, needClose));
    }

    /** The panel of a device (or of a group, devId null) was opened. */
    public static void sendPanelOpenEvent(String devId, long groupId) {
        ThingSmartSdk.getEventBus().post(new PaneOpenEventModel(devId, groupId));
    }

    /** The user left the pre-loading page: the route in flight is cancelled. */
    public static void sendPanelLoadCancelEvent() {
        ThingSmartSdk.getEventBus().post(new PanelLoadCancelEventModel());
    }
}
