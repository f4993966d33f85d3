/*
 * Declares the gyroscope calls. Only startGyroscope takes a bean, whose interval sets the reading
 * rate. stopGyroscope, onGyroscopeChange and offGyroscopeChange take just a success and an error
 * callback. gyroscopeChange takes one x, y, z reading with no callbacks, so it returns nothing to
 * its caller.
 */
package com.calverex.smart.plugin.tunigyroscopemanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunigyroscopemanager.bean.GyroscopeBean;
import com.calverex.smart.plugin.tunigyroscopemanager.bean.GyroscopeChangeBean;

/**
 * Contract of the plugin: the calls a mini-app makes to it.
 */
public interface ITUNIGyroscopeManagerSpec {
    void gyroscopeChange(GyroscopeChangeBean gyroscopeChangeBean);

    void offGyroscopeChange( ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void onGyroscopeChange(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void startGyroscope(GyroscopeBean gyroscopeBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void stopGyroscope(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);
}
