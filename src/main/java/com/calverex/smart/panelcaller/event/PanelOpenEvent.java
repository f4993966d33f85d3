/*
 * Listener for the PaneOpenEventModel that EventSender posts when a panel opens.
 */
package com.calverex.smart.panelcaller.event;

import com.calverex.smart.panelcaller.event.type.PaneOpenEventModel;

public interface PanelOpenEvent {
    void onEventMainThread(PaneOpenEventModel event);
}
