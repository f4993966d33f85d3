// Stand-in for the device SDK's home-page trigger service: tells listeners when the home page's device list is ready.
package com.calverex.smart.homepage.trigger.api;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.homepage.trigger.api.listener.DevicesListener;

public abstract class AbsHomepageTriggerService extends MicroService {
    public abstract void registerDevicesListener(DevicesListener listener);
}
