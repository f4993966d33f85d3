// Stand-in for the Google Home bundle's device service, which this build does not hold.
package com.calverex.smart.google.home.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsGoogleHomeDeviceService extends MicroService {
    public abstract boolean isSupportGHA();
}
