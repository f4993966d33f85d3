/*
 * Exposes three screen operations to the plugin channel by delegating to ThingPhoneScreenUtils:
 * reading the current activity window's brightness, setting it, and toggling keep-screen-on. Each
 * method checks getActivity() on the calling worker thread, then posts the window work to the UI
 * thread with runOnUiThread. It checks getActivity() again inside the Runnable, because the
 * activity may be gone by the time it runs. A null at either point is reported to fail as
 * ACTIVITY_IS_INVALID. Otherwise success is called from the UI thread after the window work is
 * done.
 */
package com.calverex.smart.plugin.tuniphonescreenmanager;

import android.app.Activity;
import android.provider.Settings;

import androidx.annotation.WorkerThread;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniphonescreenmanager.bean.ScreenBean;
import com.calverex.smart.plugin.tuniphonescreenmanager.bean.SetKeepScreenOnParam;
import com.calverex.smart.plugin.tuniphonescreenmanager.utils.ThingPhoneScreenUtils;

public class TUNIPhoneScreenManager extends ThingBaseUniPlugin implements ITUNIPhoneScreenManagerSpec {
    public TUNIPhoneScreenManager(TUNIContext context) {
        super(context);
    }

    @WorkerThread
    @Override
    public void getScreenBrightness(ITUNIChannelCallback<ThingPluginResult<ScreenBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // A null here fails at once on the calling thread, and nothing is posted.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity1 = getActivity();
                    if (activity1 != null) {
                        // Reads 0..1 when the window overrides brightness, a negative value when
                        // it does not, and 0 when the activity has no window.
                        float brightness = ThingPhoneScreenUtils.getScreenBrightness(activity1);

                        ScreenBean screenBean = new ScreenBean();
                        screenBean.value = brightness;
                        // brightness < 0 表示窗口未单独设置亮度（跟随系统），此时读取系统屏幕亮度并归一化
                        if (brightness < 0 && activity1.getContentResolver() != null) {
                            // The system setting is normally on a 0..255 scale; -1 is the fallback
                            // returned when the setting cannot be read.
                            int systemBrightness = Settings.System.getInt(activity1.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);

                            // Normalises to the window's 0..1 scale, e.g. a system value of 128
                            // gives 128 / 255 ≈ 0.502, while the -1 fallback gives about -0.0039.
                            screenBean.value = systemBrightness / 255.0f;
                        }

                        TUNIResultUtil.success(success, screenBean);
                    } else {
                        TUNIResultUtil.error(fail, TUNIPluginError.ACTIVITY_IS_INVALID);
                    }
                }
            });

        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.ACTIVITY_IS_INVALID);
        }
    }

    @WorkerThread
    @Override
    public void setKeepScreenOn(SetKeepScreenOnParam value, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity1 = getActivity();
                    if (activity1 != null) {

                        // true adds FLAG_KEEP_SCREEN_ON to this activity's window and false clears
                        // it; the flag only has effect while that window is visible.
                        if (value.keepScreenOn) {
                            ThingPhoneScreenUtils.setScreenKeepLight(activity1);
                        } else {
                            ThingPhoneScreenUtils.offScreenKeepLight(activity1);
                        }

                        TUNIResultUtil.success(success);
                    } else {
                        TUNIResultUtil.error(fail, TUNIPluginError.ACTIVITY_IS_INVALID);
                    }
                }
            });
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.ACTIVITY_IS_INVALID);
        }
    }

    @WorkerThread
    @Override
    public void setScreenBrightness(ScreenBean value, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity1 = getActivity();
                    if (activity1 != null) {
                        // value.value is passed through unclamped; a negative value removes the
                        // window override, so brightness follows the system again.
                        ThingPhoneScreenUtils.setScreenBrightness(activity1, value.value);
                        TUNIResultUtil.success(success);
                    } else {
                        TUNIResultUtil.error(fail, TUNIPluginError.ACTIVITY_IS_INVALID);
                    }
                }
            });
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.ACTIVITY_IS_INVALID);
        }
    }
}
