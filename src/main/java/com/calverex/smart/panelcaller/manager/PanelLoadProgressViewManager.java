package com.calverex.smart.panelcaller.manager;

import com.calverex.smart.uispecs.component.ProgressUtils;

/**
 * The progress view shown while a panel loads: the full-page loading of ProgressUtils.
 */
public final class PanelLoadProgressViewManager {
    private PanelLoadProgressViewManager() {
    }

    /** The panel caller is going away: no loading stays on screen. */
    public static void onDestroy() {
        ProgressUtils.hideLoadingViewFullPage();
    }
}
