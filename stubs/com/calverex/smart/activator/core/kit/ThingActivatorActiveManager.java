// Stand-in for the device SDK activator core's activation of found devices: there is no radio or device cloud
// here, so an activation fails (the device cloud is missing), a device reports no Wi-Fi networks, and there is
// nothing to stop, reset or remove.
package com.calverex.smart.activator.core.kit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calverex.smart.activator.core.kit.active.resumeactive.ThingResumeActiveBuilder;
import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean;
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean;
import com.calverex.smart.activator.core.kit.bean.WifiInfoRequestBean;
import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder;
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum;
import com.calverex.smart.activator.core.kit.listener.IResultResponse;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public final class ThingActivatorActiveManager {
    private static final String TAG = "ThingActivatorActive";
    private static final String NO_CLOUD_MSG = "no device cloud";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Activates the devices the builder names; the result comes once, on the main thread. */
    public void startActive(ThingDeviceActiveBuilder builder, IResultResponse<DeviceBean> result) {
        MAIN.post(() -> result.onError(Business.NO_CLOUD_SERVICE, NO_CLOUD_MSG));
    }

    /** Resumes a paused activation with the Wi-Fi the builder holds. */
    public void resumeActive(ThingDeviceActiveModeEnum mode, ThingResumeActiveBuilder builder, IResultResponse<DeviceBean> result) {
        MAIN.post(() -> result.onError(Business.NO_CLOUD_SERVICE, NO_CLOUD_MSG));
    }

    /** Stops the activation of the mode, of one device when an id is given. */
    public void cancelActive(ThingDeviceActiveModeEnum mode, String uniqueId) {
        Log.i(TAG, "cancel " + mode + " " + (uniqueId == null ? "all" : uniqueId));
    }

    /** The Wi-Fi networks the found device sees. */
    public void requestWifiList(WifiInfoRequestBean request, IResultResponse<List<ThingActiveWifiInfoBean>> result) {
        MAIN.post(() -> result.onError(Business.NO_CLOUD_SERVICE, NO_CLOUD_MSG));
    }

    /** Removes a sub device that joined its gateway. */
    public void removeSubDevice(ThingActivatorScanDeviceBean bean) {
        Log.i(TAG, "no sub device joined here: " + bean.getUniqueId());
    }

    /** Resets the devices that paired with the tokens. */
    public void resetDeviceList(List<String> tokens, List<String> uniqueIds) {
        Log.i(TAG, "no device paired here, nothing to reset: " + uniqueIds);
    }

    /** Pairs the Zigbee sub devices the older way (one protocol); done is called when they are set. */
    public void changeZigBeeSubToOldModel(List<ThingActivatorScanDeviceBean> beans, Runnable done) {
        for (ThingActivatorScanDeviceBean bean : beans) {
            if (bean.getSupprotActivatorTypeList().remove(ThingDeviceActiveModeEnum.ZIGBEE_SUB)
                    && !bean.getSupprotActivatorTypeList().contains(ThingDeviceActiveModeEnum.SUB)) {
                bean.getSupprotActivatorTypeList().add(ThingDeviceActiveModeEnum.SUB);
            }
        }
        done.run();
    }
}
