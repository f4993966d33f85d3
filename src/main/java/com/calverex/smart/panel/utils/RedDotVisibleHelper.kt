package com.calverex.smart.panel.utils

import com.alibaba.fastjson.JSON
import com.calverex.sdk.blelib.utils.StringUtils
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.user.api.IBaseUser
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.panel.constants.PreferenceConstants
import com.calverex.smart.sdk.bean.DeviceBean

object RedDotVisibleHelper {

    /**
     * Must be set before the no-argument status check, which looks up the device by this id.
     */
    var deviceId: String = ""

    //get current user, may be diff from user who used panel earlier
    private var sUID: String = ""


    //get device's redDot status by current user.
    fun getCurrentPidRedDotStatus(): Boolean {
        // Without a device bean the dot is hidden.
        val deviceInfo = getDeviceInfo() ?: return false
        return getCurrentPidRedDotStatus(
            PreferenceConstants.redDotShow,
            getSUID(),
            deviceInfo.productId
        )
    }

    @JvmStatic
    fun getCurrentPidRedDotStatus(name: String, uid: String, pid: String): Boolean {
        val preferencesString = PreferencesUtil.getString(
            name,
            ""
        )
        // With no stored data the dot is shown.
        if (StringUtils.isBlank(preferencesString)) {
            return true
        }
        val dataMap = JSON.parseObject(
            preferencesString
        )
        val uIdSet = dataMap.getJSONArray(uid)
        // The stored JSON maps each uid to a pid array. The dot shows unless this pid is listed
        // under this uid.
        return uIdSet == null || !uIdSet.contains(pid)
    }

    private fun getDeviceInfo(): DeviceBean? {
        return ThingHomeSdk.getDataInstance().getDeviceBean(deviceId)
    }

    fun getSUID(): String {
        return PluginManager.service(IBaseUser::class.java)?.let {
            // Returns the current user's uid, whether or not it matches sUID, and returns "" when
            // no user service exists.
            if (sUID != it.uid) {
                it.uid
            } else {
                sUID
            }
        } ?: ""
    }

    fun setSUID(sUID: String) {
        this.sUID = sUID
    }

}
