/*
 * Gives default bodies for the device core adapter interface, each passing its arguments unchanged
 * to the deviceCoreAdapter held in MiniAppConfig.config and returning that adapter's answer. The
 * adapter is looked up on every call rather than stored, so whatever the config holds at call time
 * answers. Null device or group ids are passed through as they are, and any check on them is left
 * to that adapter. A class that implements this interface gets all of these forwards and can
 * override single ones.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import android.content.Context
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.WrapperLog
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IDeviceCoreAdapter

interface DeviceCoreWrapper : IDeviceCoreAdapter {
    override fun hasDeviceBean(deviceId: String?): Boolean = MiniAppConfig.config.deviceCoreAdapter.hasDeviceBean(deviceId)

    override fun hasGroupBean(groupId: Long?): Boolean = MiniAppConfig.config.deviceCoreAdapter.hasGroupBean(groupId)

    override fun hasPanelBean(deviceId: String?): Boolean = MiniAppConfig.config.deviceCoreAdapter.hasPanelBean(deviceId)

    override fun hasPanelBean(deviceId: String?, groupId: Long?): Boolean =
        MiniAppConfig.config.deviceCoreAdapter.hasPanelBean(deviceId, groupId)

    override fun getPanelProductId(deviceId: String?, groupId: Long?): String? =
        MiniAppConfig.config.deviceCoreAdapter.getPanelProductId(deviceId, groupId)

    override fun getPanelUIString(deviceId: String?, groupId: Long?): String? =
        MiniAppConfig.config.deviceCoreAdapter.getPanelUIString(deviceId, groupId)

    override fun getPanelName(deviceId: String?, groupId: Long?): String? =
        MiniAppConfig.config.deviceCoreAdapter.getPanelName(deviceId, groupId)

    override fun getPanelI18nTime(deviceId: String?, groupId: Long?): Long =
        MiniAppConfig.config.deviceCoreAdapter.getPanelI18nTime(deviceId, groupId)

    override fun isVirtualDevice(deviceId: String?): Boolean = MiniAppConfig.config.deviceCoreAdapter.isVirtualDevice(deviceId)

    override fun isVirtualExperience(deviceId: String?): Boolean =
        MiniAppConfig.config.deviceCoreAdapter.isVirtualExperience(deviceId)

    override fun openPanelHelpCenter(context: Context, deviceId: String?, panelName: String?) {
        // Only the two help center openers write a debug log line before forwarding; the panel
        // name is not logged here.
        WrapperLog.d("openPanelHelpCenter,deviceId=$deviceId")
        MiniAppConfig.config.deviceCoreAdapter.openPanelHelpCenter(context, deviceId, panelName)
    }

    override fun openHelpCenter(context: Context, miniAppId: String?) {
        WrapperLog.d("openHelpCenter,miniAppId=$miniAppId")
        MiniAppConfig.config.deviceCoreAdapter.openHelpCenter(context, miniAppId)
    }
}
