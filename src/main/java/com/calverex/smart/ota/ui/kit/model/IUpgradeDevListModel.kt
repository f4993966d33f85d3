/*
 * Declares the contract for a model that handles upgrades across many devices, keyed by device id:
 * loading batch candidates, grouping them by room, starting and tracking each device's OTA, and
 * releasing one device's client or the whole model.
 */
package com.calverex.smart.ota.ui.kit.model

import com.calverex.sdk.device.bean.UpgradeInfoCheckResult
import com.calverex.smart.android.device.bean.UpgradeInfoBean
import com.calverex.smart.ota.ui.kit.bean.BatchOtaListUIBean
import com.calverex.smart.ota.ui.kit.bean.DevOtaStatusUIBean
import com.calverex.smart.ota.ui.kit.bean.IUpgradeChecker

interface IUpgradeDevListModel {
    fun getBatchOtaDevList(devId: String)

    fun fetchDevListTobeUpgraded()

    /**
     * The return type is declared mutable.
     */
    fun getBatchOtaDevListByRoom(): MutableList<BatchOtaListUIBean>

    fun removeLatestVersionFirmware(statusBean: DevOtaStatusUIBean)

    fun batchOta(devList: List<String>)

    fun dealWithDevOtaStatus(statusUIBean: DevOtaStatusUIBean)

    fun continueUpdate(devId: String, keepContinue: Boolean)

    fun cancelWaitingToWakeUp(devId: String)

    fun getCurrentDevStatus(devId: String): Int

    fun startOta(devId: String)

    /**
     * Unlike the single-device model's check, this takes a device id and may return null.
     */
    fun checkSupportUpgrade(devId: String, upgradeInfoBeans: List<UpgradeInfoBean>): UpgradeInfoCheckResult?

    fun getUpgradeClickChecker(devId: String): IUpgradeChecker?

    fun notifyBleHotspotConnectResult(devId: String, connected: Boolean, error: Throwable? = null)

    /**
     * Releases only the client for this device id, while destroy releases the whole model.
     */
    fun destroyOtaClient(devId: String);

    fun destroy()
}
