// Stand-in for the mini-app container's interface service: tells whether a mini-app is running and
// restarts one.
package com.zenlanex.smart.gzlminiapp.open.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsMiniAppInterfaceService extends MicroService {
    public abstract boolean isMiniAppRunning(String miniAppId, String extraId, String uniqueCode);

    public abstract void restartMiniApp(String miniAppId, String extraId);

    /** Closes the mini app that shows a device's panel, if one runs. */
    public abstract void exitPanelMiniApp();
}
