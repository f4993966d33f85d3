/*
 * Exposes phone vibration to the plugin channel through ThingPhoneVibrateUtils. vibrateLong and
 * vibrateShort first check getContext(), then issue the vibration synchronously on the calling
 * thread and report success. A null context is reported to fail as CONTEXT_IS_INVALID. Unlike the
 * screen plugin, nothing is posted to the UI thread.
 */
package com.calverex.smart.plugin.tuniphonevibratemanager;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniphonevibratemanager.bean.NotificationBean;
import com.calverex.smart.plugin.tuniphonevibratemanager.bean.TUNIVibrateBean;
import com.calverex.smart.plugin.tuniphonevibratemanager.utils.ThingPhoneVibrateUtils;

public class TUNIPhoneVibrateManager extends ThingBaseUniPlugin implements ITUNIPhoneVibrateManagerSpec {

    public TUNIPhoneVibrateManager(TUNIContext context) {
        super(context);
    }

    @Override
    public void notificationVibrate(@NonNull NotificationBean value, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {

    }

    @Override
    public void peekVibrate(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {

    }

    @Override
    public void peekVibrateContinuous(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {

    }

    @Override
    public void popVibrate(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {

    }

    @Override
    public void selectionVibrate(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {

    }

    @WorkerThread
    @Override
    public void vibrateLong(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (getContext() != null) {
            // Runs for 400 ms through the overload without a level, so the legacy
            // Vibrator.vibrate(ms) call is used at device default strength.
            ThingPhoneVibrateUtils.vibrate(getContext(), 400);
            // Success is reported as soon as the vibration request is issued, not when the
            // vibration ends.
            TUNIResultUtil.success(success);
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.CONTEXT_IS_INVALID);
        }
    }

    @WorkerThread
    @Override
    public void vibrateShort(TUNIVibrateBean value, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (getContext() != null) {
            // value.type picks the strength: "heavy" and "medium" map to fixed amplitudes, and any
            // other non-empty string maps to the device default. An empty or null type takes the
            // legacy call instead; in every case the pulse lasts 30 ms.
            ThingPhoneVibrateUtils.vibrate(getContext(), value.type, 30);
            TUNIResultUtil.success(success);
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.CONTEXT_IS_INVALID);
        }
    }
}
