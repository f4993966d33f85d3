/*
 * Declares the calls a mini-app can make into the rewarded-ad plugin: reading constants,
 * preloading ad positions, creating a check-in calendar reminder, running the consent flow and
 * showing a rewarded ad. The asynchronous calls report results through a typed success callback
 * and errors through a fail callback, instead of through return values.
 */
package com.calverex.smart.plugin.tunidladmobmanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunidladmobmanager.bean.CheckInReminderParamsBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.CheckInReminderResultBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.ConstantsBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.PreloadAdParamsBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.PreloadAdResultBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.ShowAdParamsBean;
import com.calverex.smart.plugin.tunidladmobmanager.bean.ShowAdResultBean;

public interface ITUNIDLAdmobManagerSpec {
    /**
     * This is the only synchronous member; its value is returned directly rather than through
     * callbacks.
     */
    ConstantsBean getConstants();

    void preloadAd(@NonNull PreloadAdParamsBean preloadAdParamsBean, ITUNIChannelCallback<ThingPluginResult<PreloadAdResultBean>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void requestCheckInReminder(@NonNull CheckInReminderParamsBean checkInReminderParamsBean, ITUNIChannelCallback<ThingPluginResult<CheckInReminderResultBean>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /**
     * Takes no input bean, and its success callback carries an untyped result.
     */
    void requestConsentInfoUpdateAndLoadPresentIfRequired(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void showRewardedAd(@NonNull ShowAdParamsBean showAdParamsBean, ITUNIChannelCallback<ThingPluginResult<ShowAdResultBean>> success, ITUNIChannelCallback<ThingPluginResult> fail);
}
