/*
 * Declares seven vibration calls a mini-app can make, each with its own success and fail callback.
 * Only notificationVibrate and vibrateShort take a parameter bean; the other five take nothing but
 * callbacks.
 */
package com.calverex.smart.plugin.tuniphonevibratemanager;

import androidx.annotation.NonNull;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniphonevibratemanager.bean.NotificationBean;
import com.calverex.smart.plugin.tuniphonevibratemanager.bean.TUNIVibrateBean;

/**
 * Contract of the plugin: the calls a mini-app makes to it.
 */
public interface ITUNIPhoneVibrateManagerSpec {
    /**
     * The bean must not be null, even though it has no fields.
     */
    void notificationVibrate(@NonNull NotificationBean value, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void peekVibrate(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void peekVibrateContinuous(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void popVibrate(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void selectionVibrate(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void vibrateLong(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /**
     * The strength is read from TUNIVibrateBean.type. Unlike notificationVibrate's bean, this
     * parameter is not marked NonNull.
     */
    void vibrateShort(TUNIVibrateBean value, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);
}
