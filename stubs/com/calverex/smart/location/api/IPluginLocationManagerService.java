// Stand-in for the location bundle's service API: a device's location permission, kept by the location bundle
// and opened for managing on its settings screen.
package com.calverex.smart.location.api;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;

public abstract class IPluginLocationManagerService extends MicroService {
    public abstract void goLocationManager(Context context, String devId, int code);

    public abstract String getDeviceLocationStatus(String devId);

    public abstract Boolean isSupportDeviceLocationManage(String devId);

    public abstract String setDeviceLocationStatus(String devId, Boolean state);
}
