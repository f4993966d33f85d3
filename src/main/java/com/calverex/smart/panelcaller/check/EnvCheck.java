/*
 * Stops a route that has nothing to open; any non-null device or group goes on to the next link.
 */
package com.calverex.smart.panelcaller.check;

import com.calverex.smart.panelcaller.api.IPanelCallerCallback;

/**
 * 环境检测: a route needs the device or group it opens.
 */
public class EnvCheck extends BaseClickDeal<Object> {

    public EnvCheck(IPanelCallerCallback callback) {
        panelCallerCallback = callback;
    }

    @Override
    public int onDeal(Object data) {
        if (data == null) {
            onWaitingForNextInterrupted("1000", null, "EnvCheck no device or group to open.", true);
            // Returning 4 ends the route here, after the loading has shown code 1000 and been
            // asked to close.
            return 4;
        }
        return 2;
    }
}
