/*
 * Backs the plugin location service with preference entries whose key is "location-dimensionKey-"
 * plus the device id, storing the status as "true" or "false". A device counts as supporting
 * location management only if it is in the device cache, is not shared, and already has a
 * non-empty stored status. goLocationManager opens the settings screen with the device id passed
 * under "dev_id".
 */
package com.calverex.smart.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.location.api.IPluginLocationManagerService;
import com.calverex.smart.location.ui.LocationAccessSettingsActivity;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.thingmodule_annotation.ThingService;
import com.calverex.stencil.utils.ActivityUtils;

@ThingService("com.calverex.smart.location.api.IPluginLocationManagerService")
public class PluginLocationManagerService extends IPluginLocationManagerService {

    @Override
    public void goLocationManager(Context context, String devId, int code) {
        //定位管理界面
        Bundle bundle = new Bundle();
        // The settings screen reads the device id from the "dev_id" extra.
        bundle.putString("dev_id", devId);
        Intent intent = new Intent(context, LocationAccessSettingsActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(context, intent, code);
    }

    @Override
    public String getDeviceLocationStatus(String devId) {
        //获取定位状态
        return PreferencesUtil.getString("location-dimensionKey-".concat(devId));
    }

    @Override
    public Boolean isSupportDeviceLocationManage(String devId) {
        //判断设备是否支持定位管理
        DeviceBean deviceBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId);
        // A shared device (isShare true) or a device that never had a status set returns FALSE,
        // even if the device is cached.
        if(deviceBean != null && !deviceBean.isShare && !TextUtils.isEmpty(PreferencesUtil.getString("location-dimensionKey-".concat(devId)))){
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public String setDeviceLocationStatus(String devId, Boolean state) {
        //设置定位状态
        PreferencesUtil.set("location-dimensionKey-".concat(devId), state ? "true" : "false");
        // Reads the value back, so the caller gets the stored "true" or "false".
        return getDeviceLocationStatus(devId);
    }

    /**
     * Helper function for intent navigation
     */
    private void startActivityForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ActivityUtils.startActivityForResult((Activity) context, intent, requestCode, 0, false);
        } else {
            // Same rule as in LocationApp: outside an Activity the screen opens in a new task and
            // the request code is not used.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(context, intent, null);
        }
    }
}
