/*
 * Lets the container ask the host about devices, groups and their panels by device id or group id;
 * any id may be null. The host's implementation answers from the SDK's device cache.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.adapter

import android.content.Context

/**
 * What the host knows of the user's devices, groups and their panels.
 */
interface IDeviceCoreAdapter {
    fun hasDeviceBean(deviceId: String?): Boolean

    fun hasGroupBean(groupId: Long?): Boolean

    fun hasPanelBean(deviceId: String?): Boolean

    fun hasPanelBean(deviceId: String?, groupId: Long?): Boolean

    /**
     * The host's implementation takes the device's product id first and falls back to the group's
     * product id.
     */
    fun getPanelProductId(deviceId: String?, groupId: Long?): String?

    fun getPanelUIString(deviceId: String?, groupId: Long?): String?

    fun getPanelName(deviceId: String?, groupId: Long?): String?

    fun getPanelI18nTime(deviceId: String?, groupId: Long?): Long

    fun isVirtualDevice(deviceId: String?): Boolean

    fun isVirtualExperience(deviceId: String?): Boolean

    /**
     * In the host's implementation, both help centre calls do nothing.
     */
    fun openPanelHelpCenter(context: Context, deviceId: String?, panelName: String?)

    fun openHelpCenter(context: Context, miniAppId: String?)
}
