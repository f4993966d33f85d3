/*
 * Serves OTA requests for one device by delegating firmware lookups, upgrade starts, progress,
 * auto-upgrade switching and cancellation to the IThingOTAService that OtaServiceManager returns
 * for devId, wrapping most replies in adapter callbacks. Events from the BLE AP listener and
 * matching device upgrade updates all become onStatusChanged calls on one stored
 * IOtaStatusListener. Device upgrade updates arrive only after setOtaStatusListener is called, and
 * onDestroy unregisters both listeners. For devices flagged as directly connectable, the firmware
 * list comes from a local cache, and the cloud is queried only while the device is not locally
 * online.
 */
package com.calverex.smart.ota.biz.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.calverex.sdk.device.api.IBleApOtaListener
import com.calverex.sdk.device.bean.UpgradeInfoCheckResult
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.bean.UpgradeInfoBean
import com.calverex.smart.device.bean.BatchFirmwareConfirmInfo
import com.calverex.smart.device.bean.FirmwareCheckResult
import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.ota.biz.cache.DefaultLocalConnectionCache
import com.calverex.smart.ota.biz.manager.OtaServiceManager
import com.calverex.smart.panel.ota.api.IOtaLogicPlugin
import com.calverex.smart.panel.ota.api.ThingOtaSdkProxy
import com.calverex.smart.panel.ota.listener.IOtaStatusListener
import com.calverex.smart.sdk.api.IDevOTAListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.api.IThingOTAService

class DefaultOtaLogicPlugin(private val devId : String) : IOtaLogicPlugin {

    companion object {
        private const val TAG = "firmware_ota_DefaultOtaLogic"
    }

    /**
     * Looked up once in init and null when OtaServiceManager has no service for devId; every
     * delegating method uses a safe call, so those calls then do nothing.
     */
    private var thingOtaService : IThingOTAService? = null
    /**
     * Stays null until setOtaStatusListener runs, so hotspot, start and completion events that
     * arrive earlier are dropped.
     */
    private var otaStatusCallback : IOtaStatusListener? = null

    private val bleApOtaListener : IBleApOtaListener = object : IBleApOtaListener {
        override fun onOtaHotspotInfoReceived(hotspotInfo: MutableMap<String, Any>?) {
            // Hotspot events are forwarded only when the map is non-empty and holds a non-empty
            // String under ssid; a missing or non-String ssid is logged and dropped.
            if (hotspotInfo.isNullOrEmpty()) {
                return
            }

            val ssid = hotspotInfo["ssid"] as? String
            if (ssid.isNullOrEmpty()) {
                L.w(TAG, "onOtaHotspotInfoReceived missing ssid, keys=${hotspotInfo.keys}")
                return
            }

            // Logs only whether a password is present, never its value.
            L.i(
                TAG,
                "onOtaHotspotInfoReceived devId=$devId, keys=${hotspotInfo.keys}, ssid=$ssid, hasPassword=${!(hotspotInfo["password"] as? String).isNullOrEmpty()}, encryptType=${hotspotInfo["encryptType"]}"
            )

            // Reported as status 0 with firmware type -1, carrying the whole hotspot map so the
            // listener can read the ssid, password and other keys.
            otaStatusCallback?.onStatusChanged(
                0,
                -1,
                devId,
                hotspotInfo
            )

        }

        override fun onOtaStart() {
            L.i(TAG, "onOtaStart devId=$devId")
            val data = hashMapOf<String, Any>(
                "ble_ap_ota_start" to true
            )
            // Start and completion both report -1 for status and firmware type; listeners tell
            // them apart by the ble_ap_ota_start or ble_ap_ota_complete flag in the map.
            otaStatusCallback?.onStatusChanged(-1, -1, devId, data)
        }

        override fun onOtaComplete(success: Boolean, errorCode: String?, errorMsg: String?) {
            L.i(
                TAG,
                "onOtaComplete success=$success, errorCode=$errorCode, errorMsg=$errorMsg"
            )
            val data = hashMapOf<String, Any>(
                "ble_ap_ota_complete" to true,
                "success" to success
            )
            // The map holds non-null Any values, so each error field is added only when it is
            // present.
            if (errorCode != null) {
                data["errorCode"] = errorCode
            }
            if (errorMsg != null) {
                data["errorMsg"] = errorMsg
            }
            otaStatusCallback?.onStatusChanged(-1, -1, devId, data)
        }
    }


    /**
     * Only beans whose devId equals this plugin's devId are forwarded, passing the numeric status,
     * the firmware type, the devId and the bean itself.
     */
    private val thingSdkDevOtaListener = IDevOTAListener { upgradeStatusBean ->
        L.i(TAG, "registerDevOTAListener, upgrade status changed: ${upgradeStatusBean.status}")
        if (TextUtils.equals(devId, upgradeStatusBean.devId)) {
                otaStatusCallback?.onStatusChanged(
                    upgradeStatusBean.status.status,
                    upgradeStatusBean.firmwareType,
                    upgradeStatusBean.devId,
                    upgradeStatusBean
                )
        }
    }

    init {
        // The service is fetched before the hotspot listener is registered; the device OTA
        // listener is registered later, in setOtaStatusListener.
        thingOtaService = OtaServiceManager.instance.getOtaService(devId)
        // 注册蓝牙热点固件升级监听，接收热点信息。
        OtaServiceManager.instance.addBleApOtaListener(devId, bleApOtaListener)
    }

    override fun getFirmwareList(callback : IThingDataCallback<MutableList<UpgradeInfoBean>>?) {
        // Directly connectable devices take the local firmware cache path; all others ask the OTA
        // service for upgrade info.
        if (isApDirectDev(devId)) {
            getLocalConnectionDevFirmwareList(devId, callback)
        } else {
            thingOtaService?.getFirmwareUpgradeInfo(FirmwareUpgradeInfoCallback(callback))
        }
    }

    override fun getFirmwareList(
        extArgs: Map<String, String>?,
        callback: IThingDataCallback<MutableList<UpgradeInfoBean>>?
    ) {
        // This overload always queries the service with extra arguments and skips the
        // direct-device check; the local path uses it to ask the cloud about a cached version.
        thingOtaService?.getFirmwareUpgradeInfo(extArgs, ExtFirmwareUpgradeInfoCallback(callback))
    }

    private fun getLocalConnectionDevFirmwareList(devId : String, callback : IThingDataCallback<MutableList<UpgradeInfoBean>>?) {
        // Returns without calling callback when the device bean is unknown, when the cache has no
        // entry, or when the entry's currentVersion is empty.
        val deviceBean = ThingOtaSdkProxy.getDeviceBean(devId)
        deviceBean?.let { dev ->
            val versionCache = DefaultLocalConnectionCache()
            val fwInfo = versionCache.getFirmwareInfo(devId)
            if (fwInfo == null || TextUtils.isEmpty(fwInfo.currentVersion)) {
                L.w(TAG, "Cannot find local firmware info.")
                return
            }
            val currentVersion = fwInfo.currentVersion
            val type = fwInfo.type
            L.i(TAG, "Direct AP dev local current version: $currentVersion, channel: $type")

            // When the device is not locally online, the cloud is asked about the cached version
            // and channel; for example, version 1.2.0 of type 0 becomes versions=1.2.0 and
            // types=0, and LocalConnectionFirmwareCallback refreshes the cache from the reply.
            if (!dev.isLocalOnline) {
                val extArgs = HashMap<String, String>(2)
                extArgs["versions"] = currentVersion
                extArgs["types"] = type.toString()
                getFirmwareList(extArgs, LocalConnectionFirmwareCallback(versionCache, devId, callback))
            } else {
                // When the device is locally online, the cached entry is returned as a one-element
                // list without any service call.
                callback?.let {
                    val list = ArrayList<UpgradeInfoBean>(1)
                    list.add(fwInfo)
                    L.i(TAG, "Local fetch ipc dev firmware info succeed, result: ${JSON.toJSONString(list.first())}")
                    callback.onSuccess(list)
                }
            }
        }
    }

    private fun isApDirectDev(devId: String) : Boolean {
        val devBean = ThingOtaSdkProxy.getDeviceBean(devId)
        // True only when meta exists and its isSupportDirectlyDevice value is non-null and true as
        // a Boolean.
        return devBean != null && devBean.meta != null && devBean.meta["isSupportDirectlyDevice"] != null && devBean.meta["isSupportDirectlyDevice"] as Boolean
    }

    override fun getLocalDevFirmwareInfo(callback : IThingDataCallback<MutableList<UpgradeInfoBean>>?) {
        thingOtaService?.getDeviceLocalFirmwareInfo(LocalFirmwareInfoCallback(callback))
    }

    override fun checkBatchOta(callback : IThingDataCallback<FirmwareCheckResult>) {
        thingOtaService?.checkBatchFirmwareUpgradeInfo(CheckBatchOtaCallback(callback))
    }

    override fun checkSupportUpgrade(upgradeInfoBeans : List<UpgradeInfoBean>) : UpgradeInfoCheckResult {
        val upgradeInfoCheckResult = UpgradeInfoCheckResult()
        // Returns the service's pre-check result; without a service, a freshly built default
        // result is returned.
        thingOtaService?.let {
            return it.preCheckDeviceCanBeUpgrade(upgradeInfoBeans)
        }
        return upgradeInfoCheckResult
    }

    override fun startUpgrade(firmwareList : List<UpgradeInfoBean>?) {
        thingOtaService?.startFirmwareUpgrade(firmwareList)
    }

    override fun notifyBleHotspotConnect(connected: Boolean, error: Throwable?) {
        thingOtaService?.notifyOtaHotspotConnect(connected, error)
    }

    override fun startBatchOta(devIdList : MutableList<String>, callback: IThingResultCallback<BatchFirmwareConfirmInfo>) {
        thingOtaService?.startBatchFirmwareUpgrade(devIdList, callback)
    }

    override fun continueUpgrade(isContinue : Boolean) {
        thingOtaService?.confirmWarningUpgradeTask(devId, isContinue)
    }

    override fun getOtaProgress(callback : IThingDataCallback<ThingDevUpgradeStatusBean>?) {
        thingOtaService?.getUpgradeProgress(OtaProgressCallback(callback))
    }

    override fun getAutoUpgradeStatus(callback : IThingDataCallback<Boolean>?) {
        thingOtaService?.getAutoUpgradeSwitchState(AutoUpgradeStatusCallback(callback))
    }

    override fun switchAutoUpgradeStatus(value : Boolean, callback: IResultCallback?) {
        // The service takes an integer switch state, so true maps to 1 and false to 0.
        thingOtaService?.changeAutoUpgradeSwitchState(if (value) 1 else 0, SwitchAutoUpgradeStatusCallback(callback))
    }

    override fun cancelWaking(type : Int, callback: IResultCallback) {
        thingOtaService?.cancelFirmwareUpgrade(callback)
    }

    override fun setOtaStatusListener(listener: IOtaStatusListener) {
        // The listener is stored before the device OTA listener is registered, so the first
        // forwarded update already has a target.
        otaStatusCallback = listener
        OtaServiceManager.instance.addDevOTAListener(devId, thingSdkDevOtaListener)
    }

    override fun cancelUpgrade() {
    }

    override fun onDestroy() {
        // Removes the hotspot listener registered in init and the device OTA listener added by
        // setOtaStatusListener, even if setOtaStatusListener was never called.
        L.d(TAG, "destory")
        // 移除设备固件升级监听器
        OtaServiceManager.instance.removeBleApOtaListener(devId, bleApOtaListener)
        OtaServiceManager.instance.removeDevOTAListener(devId, thingSdkDevOtaListener)
    }



}
