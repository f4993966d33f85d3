// Stand-in for the device SDK's device-list initializer service: sets up the list's data sources once a list starts.
package com.calverex.smart.device.list.api.service;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsDeviceInitializeService extends MicroService {
    public abstract void initialize();
}
