package com.calverex.smart.ota.biz.cache

import android.content.Context
import com.alibaba.fastjson.JSON
import com.calverex.smart.api.MicroContext
import com.calverex.smart.device.bean.FirmwareUpgradeInfoBean

/**
 * Firmware info of directly connected (AP) devices, kept per device in the app's preferences, so a
 * device reached only over the local link still has the version it was last seen with.
 */
class DefaultLocalConnectionCache {

    companion object {
        private const val PREFS = "ota_local_connection_firmware"
    }

    private val prefs = MicroContext.getApplication()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getFirmwareInfo(devId: String): FirmwareUpgradeInfoBean? {
        val json = prefs?.getString(devId, null) ?: return null
        return JSON.parseObject(json, FirmwareUpgradeInfoBean::class.java)
    }

    fun setFirmwareInfo(devId: String, info: FirmwareUpgradeInfoBean) {
        prefs?.edit()?.putString(devId, JSON.toJSONString(info))?.apply()
    }
}
