/*
 * Declares three screen calls a mini-app can make: reading the brightness, setting it, and keeping
 * the screen on. Each call reports through a success and a fail callback.
 */
package com.calverex.smart.plugin.tuniphonescreenmanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniphonescreenmanager.bean.ScreenBean;
import com.calverex.smart.plugin.tuniphonescreenmanager.bean.SetKeepScreenOnParam;

/**
 * Contract of the plugin: the calls a mini-app makes to it.
 */
public interface ITUNIPhoneScreenManagerSpec {
    /**
     * Of the three calls, only this one returns a payload: success carries a ScreenBean holding
     * the current brightness.
     */
    void getScreenBrightness(ITUNIChannelCallback<ThingPluginResult<ScreenBean>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void setKeepScreenOn(SetKeepScreenOnParam value, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /**
     * Takes the brightness in the same ScreenBean shape that getScreenBrightness answers with.
     */
    void setScreenBrightness(ScreenBean value, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);
}
