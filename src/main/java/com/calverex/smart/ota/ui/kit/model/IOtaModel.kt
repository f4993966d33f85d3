/*
 * Declares the contract for one device's firmware upgrade model: its OTA method, starting,
 * tracking, continuing and cancelling upgrades, auto-upgrade settings, batch checks and release
 * through destroy.
 */
package com.calverex.smart.ota.ui.kit.model

import com.calverex.sdk.device.bean.UpgradeInfoCheckResult
import com.calverex.smart.android.device.bean.UpgradeInfoBean
import com.calverex.smart.ota.ui.kit.bean.OtaMethod

interface IOtaModel {
    fun getOtaMethod(): OtaMethod?

    fun startUpgrade()
    fun queryUpgradingProgress(firmwareType: Int)
    fun continueUpgrade(isContinue: Boolean)
    fun cancelUpgrade(type: Int)
    fun cancelWaitingToWakeUp(type: Int)
    fun checkSupportUpgrade(upgradeInfoBeans: List<UpgradeInfoBean>): UpgradeInfoCheckResult
    fun getAutoUpgradeState()
    fun switchAutoUpgradeState(isOpen: Boolean)
    fun checkDeviceBatchOta(devId: String)
    fun setLocalDirectDevOtaFinish(version: String, channel: Int)
    /**
     * Must be called from a coroutine; callers must handle a null version.
     */
    suspend fun getDeviceSecurityVersion(): String?

    fun fetchFirmwareInfo()

    /**
     * The error defaults to null, so a caller reporting a successful connection can omit it.
     */
    fun notifyBleHotspotConnectResult(connected: Boolean, error: Throwable? = null)

    fun destroy()
}
