/*
 * Backs the firmware upgrade device list for one home. It fetches the devices that have new
 * firmware through the OTA use case, turns them into UI beans, and keeps one OTA logic plugin per
 * device id; every plugin gets the same listener, built around this model. Status callbacks arrive
 * in onStatusChanged and go to dealWithDevOtaStatus, which drops repeated statuses per device,
 * applies the change to a list of copied beans and posts the result with WHAT_* codes through
 * resultSuccess and resultError. A device whose firmwares are all upgraded (status 101) is removed
 * from the list and its plugin is destroyed. fetchDevListTobeUpgraded has to run first, because
 * statuses are ignored while the UI list is empty; destroy releases the plugins and the use case.
 */
package com.calverex.smart.ota.ui.kit.model

import android.content.Context
import android.text.TextUtils
import com.calverex.device.base.info.api.AbsDevBaseInfoService
import com.calverex.device.base.info.api.bean.RoomBean
import com.calverex.sdk.device.bean.UpgradeInfoCheckResult
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.SafeHandler
import com.calverex.smart.android.device.bean.UpgradeInfoBean
import com.calverex.smart.android.mvp.model.BaseModel
import com.calverex.smart.api.MicroServiceManager
import com.calverex.smart.device.bean.BatchFirmwareConfirmInfo
import com.calverex.smart.device.bean.FirmwareCheckResult
import com.calverex.smart.device.bean.GroupDeviceListBean
import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean
import com.calverex.smart.device.ota.bean.UpgradeDevListBean
import com.calverex.smart.device.ota.bean.UpgradeDevListBean.UpgradeDeviceBean
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.ota.ui.kit.R
import com.calverex.smart.ota.ui.kit.bean.BatchOtaListUIBean
import com.calverex.smart.ota.ui.kit.bean.DevOtaStatusUIBean
import com.calverex.smart.ota.ui.kit.bean.IUpgradeChecker
import com.calverex.smart.ota.ui.kit.bean.MyUpgradeClickChecker
import com.calverex.smart.ota.ui.kit.bean.UpgradeDevUIBean
import com.calverex.smart.ota.ui.kit.stat.OtaDataStatistProxyCallback
import com.calverex.smart.ota.ui.kit.util.DeviceUtils
import com.calverex.smart.ota.ui.kit.util.OtaDataWrapper
import com.calverex.smart.ota.ui.kit.util.toBriefBean
import com.calverex.smart.ota.ui.kit.util.toStatusUIBean
import com.calverex.smart.panel.ota.OtaUseCaseManager
import com.calverex.smart.panel.ota.api.IOtaLogicPlugin
import com.calverex.smart.panel.ota.api.IOtaUseCase
import com.calverex.smart.panel.ota.listener.IOtaStatusListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.stencil.app.ApiConfig
import com.calverex.stencil.app.Wgine
import java.util.concurrent.ConcurrentHashMap

/**
 * 固件升级，设备列表model层
 */
class DevUpgradeListModel(
    private val homeId: String,
    private val context: Context,
    handler: SafeHandler? = null
) : BaseModel(context, handler), IUpgradeDevListModel, IOtaStatusListener {

    /**
     * Listener built around this model and handed to every plugin created in getOrCreateOtaPlugin.
     */
    private val mOtaListener: IOtaStatusListener = OtaDataStatistProxyCallback(this)

    //需要升级的设备
    private var mUpgradeDevUIList: MutableList<UpgradeDevUIBean> = mutableListOf()

    /**
     * Room-grouped batch list. It is rebuilt only when checkBatchOta reports group support,
     * otherwise getBatchOtaDevListByRoom keeps returning the previous content.
     */
    private var mBatchOtaDevUIList: MutableList<BatchOtaListUIBean> = mutableListOf()

    /**
     * A single checker is shared by all devices: it is created on the first request and then
     * refreshed with each new device id and firmware list.
     */
    private var upgradeClickChecker: IUpgradeChecker? = null

    /**
     * Holds one plugin per device id. Entries are added only by getOrCreateOtaPlugin and removed,
     * with onDestroy, by removeOtaPlugin or destroyOtaClientList.
     */
    private val mOtaPluginCollection = ConcurrentHashMap<String, IOtaLogicPlugin>()

    // key: devId, value: 当前设备的ota最新状态。
    private val mOtaStatusMap = ConcurrentHashMap<String, Int>()

    /**
     * Set to null by destroy. Every use is a safe call, so fetching and plugin creation quietly
     * stop after that.
     */
    private var mOtaUseCase: IOtaUseCase? = OtaUseCaseManager.getInstance().getOtaUseCase()

    /**
     * Raw server list. When a firmware finishes, its upgradeList entries are removed in place, so
     * isDevFirmwaresAllUpgraded and getUpgradeClickChecker see only the firmwares still pending.
     */
    private var mOriginDataList: List<UpgradeDeviceBean> = emptyList()

    /**
     * Last known firmware type per device, taken from the first fetched firmware in startOta or
     * from status callbacks. cancelWaitingToWakeUp depends on it, and removeOtaPlugin clears it.
     */
    internal val mCurrentOtaTypeMap = ConcurrentHashMap<String, Int>()

    /**
     * Looked up once, on the first room-name request. If it is null, every device falls into the
     * default room.
     */
    private val deviceBaseService: AbsDevBaseInfoService? by lazy {
        baseService()
    }

    /**
     * Message codes passed with results so the receiving side can tell them apart;
     * INVALID_OTA_TYPE marks a missing firmware type.
     */
    companion object {
        const val WHAT_REQUEST_DEV_LIST_SUCCESS = 16
        const val WHAT_REQUEST_DEV_LIST_FAILED = 17
        const val WHAT_GET_OTA_STATUS = 18
        const val WHAT_ALL_FINISHED = 19
        const val WHAT_FETCH_FIRMWARES_FAILED = 20
        const val WHAT_REQUEST_BATCH_DEV_LIST_SUCCESS = 21
        const val WHAT_REQUEST_BATCH_DEV_LIST_FAILED = 22
        const val WHAT_BATCH_OTA_SUCCESS = 23
        const val WHAT_BATCH_OTA_FAILED = 24
        const val WHAT_BLE_HOTSPOT_OTA_START = 25
        const val WHAT_BLE_HOTSPOT_INFO = 26
        const val TAG = "firmware_ota_DevUpgradeListModel"
        private const val INVALID_OTA_TYPE = -1
    }

    /**
     * Plugins are destroyed before the use case that supplied them, and dropping the use case
     * turns later plugin-based calls into no-ops.
     */
    override fun destroy() {
        destroyOtaClientList()
        mUpgradeDevUIList.clear()
        mOtaStatusMap.clear()
        mCurrentOtaTypeMap.clear()
        mOtaUseCase?.onDestroy()
        mOtaUseCase = null
    }

    /**
     * Returns a default-constructed result when no plugin can be obtained, for example after
     * destroy.
     */
    override fun checkSupportUpgrade(devId: String, upgradeInfoBeans: List<UpgradeInfoBean>): UpgradeInfoCheckResult {
        val otaPlugin = getOrCreateOtaPlugin(devId) ?: return UpgradeInfoCheckResult()
        return otaPlugin.checkSupportUpgrade(upgradeInfoBeans)
    }

    /**
     * Status 101 sends the bean down the removal branch of updateDevList, so the device leaves the
     * list and its plugin is destroyed. If 101 is already recorded for this device, the call is
     * dropped as a repeat.
     */
    override fun removeLatestVersionFirmware(statusBean: DevOtaStatusUIBean) {
        statusBean.errorCode = "5000"
        statusBean.status = 101
        dealWithDevOtaStatus(statusBean)
    }

    /**
     * Returns null when the device is missing from the raw list or has no firmwares left.
     */
    override fun getUpgradeClickChecker(devId: String): IUpgradeChecker? {
        val firstDev = mOriginDataList.firstOrNull {
            it.devId == devId
        }
        if (firstDev?.upgradeList.isNullOrEmpty()) return null
        val upgradeInfoList = firstDev?.upgradeList ?: return null
        val checker = upgradeClickChecker
        if (checker == null) {
            upgradeClickChecker = MyUpgradeClickChecker(context, devId, upgradeInfoList, 1)
        } else {
            checker.refreshData(devId, upgradeInfoList)
        }
        return upgradeClickChecker
    }

    /**
     * On success both the raw list and the UI list are replaced and the presenter is notified; an
     * error leaves the earlier lists as they were.
     */
    override fun fetchDevListTobeUpgraded() {
        mOtaUseCase?.getDevListWithNewVersion(
            homeId,
            object : IThingDataCallback<UpgradeDevListBean> {
                override fun onSuccess(result: UpgradeDevListBean?) {
                    // A null result or a null list gives an empty list, and after that
                    // dealWithDevOtaStatus ignores every status.
                    mOriginDataList = result?.list.orEmpty()
                    mUpgradeDevUIList = convertUpgradeDevUIList(context, mOriginDataList)
                    resultSuccess(WHAT_REQUEST_DEV_LIST_SUCCESS, mUpgradeDevUIList)
                    L.i(TAG, "fetchDevListTobeUpgraded success, list: $mUpgradeDevUIList")
                    // This must come after the list assignment, because it reads mUpgradeDevUIList
                    // to decide which plugins to keep or create.
                    registerDevListOtaStatusListeners()
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    resultError(WHAT_REQUEST_DEV_LIST_FAILED, errorCode, errorMessage)
                }
            }
        )
    }

    override fun startOta(devId: String) {
        val otaPlugin = getOrCreateOtaPlugin(devId) ?: return
        // The loading view is shown before the async fetch and hidden in both callbacks.
        ProgressUtils.showLoadViewInPage(context)
        otaPlugin.getFirmwareList(object : IThingDataCallback<List<UpgradeInfoBean>> {
            override fun onSuccess(upgradeInfoBeans: List<UpgradeInfoBean>?) {
                ProgressUtils.hideLoadingViewInPage()
                // Only the first firmware's type is stored. With a null or empty list no type is
                // stored, and startUpgrade still receives the list.
                upgradeInfoBeans?.firstOrNull()?.let { firstFirmware ->
                    mCurrentOtaTypeMap[devId] = firstFirmware.type
                }
                otaPlugin.startUpgrade(upgradeInfoBeans)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                // A failed fetch is reported as status 4 with code 5015 and no firmware type.
                // Since meetDpCondition accepts every code except 5013, updateDev marks the device
                // with otaStatus 4.
                val statusUIBean = DevOtaStatusUIBean(
                    4, devId, "", INVALID_OTA_TYPE, "5015", ""
                )
                dealWithDevOtaStatus(statusUIBean)
                ProgressUtils.hideLoadingViewInPage()
            }
        })
    }

    /**
     * Fills devName from the UI list, then drops the status if it repeats the last one recorded
     * for the device or if the list is empty; && binds tighter than ||. Example: two status-2
     * callbacks for one device in a row, and the second is logged and dropped.
     */
    override fun dealWithDevOtaStatus(statusUIBean: DevOtaStatusUIBean) {
        val otaStatus = statusUIBean.status
        val devId = statusUIBean.devId

        val targetDevInfo = mUpgradeDevUIList.firstOrNull {
            TextUtils.equals(devId, it.devId)
        }
        statusUIBean.devName = targetDevInfo?.devName

        val lastStatus = mOtaStatusMap[devId]
        if (lastStatus != null && lastStatus == otaStatus || mUpgradeDevUIList.isEmpty()) {
            L.i(
                TAG, "onStatusChanged, has repeat or dirty status, ignore this: " +
                        "[devId: $devId,devName: ${statusUIBean.devName}, status: $otaStatus]."
            )
            return
        }
        // The status is recorded before the list is updated, so a status for a device that is not
        // in the list still blocks later repeats.
        mOtaStatusMap[devId] = otaStatus

        //通知页面更改某设备固件的升级状态
        val retList = updateDevList(statusUIBean)
        // The presenter receives the bean together with a list built from copy() of each bean, not
        // the list this model edits.
        resultSuccess(WHAT_GET_OTA_STATUS, Pair(statusUIBean, retList))
        //刷新本地需要升级的设备列表
        mUpgradeDevUIList = retList.toMutableList()
        //如果所有设备都已是最新版本
        if (checkIfAllLatest()) {
            L.i(TAG, "All devices already latest version.")
            // Reached only when the last device has left the list; the flag is cleared before
            // WHAT_ALL_FINISHED is sent.
            PreferencesUtil.set("home_dev_has_new_version", false)
            resultSuccess(WHAT_ALL_FINISHED, null)
        }
    }

    override fun continueUpdate(devId: String, keepContinue: Boolean) {
        // Ignored when the device has no plugin.
        mOtaPluginCollection[devId]?.continueUpgrade(keepContinue)
    }

    override fun destroyOtaClient(devId: String) {
        // The status history in mOtaStatusMap is kept, so a later repeat of the last status is
        // still ignored.
        mCurrentOtaTypeMap.remove(devId)
        removeOtaPlugin(devId)
    }

    override fun getCurrentDevStatus(devId: String): Int {
        // Returns -1 when no status has been recorded for the device.
        return if (mOtaStatusMap.containsKey(devId)) {
            mOtaStatusMap[devId] ?: -1
        } else {
            -1
        }
    }

    override fun batchOta(devList: List<String>) {
        L.i(TAG, "batchOta devList:$devList")
        // devList must not be empty, since first() throws on an empty list. The first device's
        // plugin starts the whole batch.
        val otaPlugin = getOrCreateOtaPlugin(devList.first()) ?: return
        ProgressUtils.showLoadViewInPage(context)
        otaPlugin.startBatchOta(devList, object : IThingResultCallback<BatchFirmwareConfirmInfo>{
            override fun onSuccess(result: BatchFirmwareConfirmInfo?) {
                L.i(TAG, "startBatchOta onSuccess result：$result")
                // Creates plugins for the confirmed devices so their status callbacks reach this
                // model; plugins that already exist are reused.
                result?.confirmSuccessDevIds?.let {
                    createOtaPlugin(it)
                }
                resultSuccess(WHAT_BATCH_OTA_SUCCESS, result)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                L.i(TAG, "startBatchOta onError:$errorMessage")
                resultError(WHAT_BATCH_OTA_FAILED, errorCode, errorMessage)
            }
        })
    }

    override fun getBatchOtaDevList(devId: String) {
        // devId only picks which plugin asks for the batch check.
        val otaPlugin = getOrCreateOtaPlugin(devId) ?: return
        ProgressUtils.showLoadViewInPage(context)
        otaPlugin.checkBatchOta(object: IThingDataCallback<FirmwareCheckResult> {
            override fun onSuccess(result: FirmwareCheckResult?) {
                L.i(TAG, "getBatchOtaDevList success, list: $result")
                // When the result is null or group is not supported, the batch list keeps its old
                // content but success is still posted with the raw result.
                result?.takeIf { it.isSupportGroup }?.let {
                    val list = it.deviceList.orEmpty()
                    mBatchOtaDevUIList = convertBatchOtaDevUIList(list)
                }
                resultSuccess(WHAT_REQUEST_BATCH_DEV_LIST_SUCCESS, result)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                resultError(WHAT_REQUEST_BATCH_DEV_LIST_FAILED, errorCode, errorMessage)
            }
        })
    }

    override fun cancelWaitingToWakeUp(devId: String) {
        // Needs a known firmware type. A device that was never started, or that only reported
        // invalid types, is skipped; the cancel result is only logged.
        val type = mCurrentOtaTypeMap[devId] ?: INVALID_OTA_TYPE
        if (type == INVALID_OTA_TYPE) {
            L.w(TAG, "cancelWaitingToWakeUp ignored, invalid firmware type. devId=$devId")
            return
        }
        mOtaPluginCollection[devId]?.cancelWaking(type, object: IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.w(TAG, "cancelWaitingToWakeUp failed, devId=$devId, type=$type, code=$code, error=$error")
            }

            override fun onSuccess() {
                L.i(TAG, "cancelWaitingToWakeUp success, devId=$devId, type=$type")
            }

        })
    }

    override fun notifyBleHotspotConnectResult(devId: String, connected: Boolean, error: Throwable?) {
        // Ignored when the device has no plugin.
        mOtaPluginCollection[devId]?.notifyBleHotspotConnect(connected, error)
    }

    private fun createOtaPlugin(devIdList: List<String>) {
        // toSet drops duplicate ids.
        val activeDevSet = devIdList.toSet()
        activeDevSet.forEach {
            getOrCreateOtaPlugin(it)
        }
    }

    override fun getBatchOtaDevListByRoom(): List<BatchOtaListUIBean> {
        return mBatchOtaDevUIList
    }

    /**
     * Only one status callback runs at a time on this model.
     */
    @Synchronized
    override fun onStatusChanged(otaStatus: Int, otaType: Int, devId: String, obj: Any?) {
        L.i(
            TAG, "onStatusChanged, devId: $devId, otaStatus: $otaStatus, firmwareType: $otaType" +
                    ", left devices: ${mUpgradeDevUIList}."
        )
        // A Map payload is checked first for the hotspot start flag, then for parsed hotspot info.
        // Both cases return before the firmware type is stored or the status is handled.
        if (obj is Map<*, *>) {
            val hotspotInfo = BleHotspotInfoParser.parse(obj)
            if (isBleHotspotStart(obj)) {
                dispatchBleHotspotStart(devId)
                return
            }
            if (hotspotInfo != null) {
                dispatchBleHotspotInfo(devId, hotspotInfo)
                return
            }
        }
        // An invalid type leaves the previously stored type in place.
        if (otaType == INVALID_OTA_TYPE)
            L.w(TAG, "invalid firmware type, ignore it.")
        else
            mCurrentOtaTypeMap[devId] = otaType
        // Any payload other than the status bean stops handling here, after the type has been
        // recorded.
        val bean = obj as? ThingDevUpgradeStatusBean ?: return
        val statusBean = bean.toStatusUIBean()
        L.i(TAG, "onStatusChanged,statusUIBean:$statusBean")
        // Status 3 removes the finished firmware, matched by firmware type, from the raw entries
        // for this device. If a firmware that still counts as new remains, the status stays 3 and
        // updateDev shows otaStatus 2; if none remains, it is rewritten to 101.
        if (otaStatus == 3) {
            // 固件升级成功，移除设备原始数据中的该固件
            mOriginDataList.forEach {
                if (TextUtils.equals(bean.devId, it.devId)) {
                    val removed = removeFirmwareIf(it.upgradeList) { firmware -> firmware.type == bean.firmwareType }
                    L.i(TAG, "remove firmware success from original data: $removed, originData: $mOriginDataList")
                }
            }
            // 移除原始数据中的固件信息之后，判断该设备是否还有新版本的固件
            if (isDevFirmwaresAllUpgraded(devId)) {
                L.i(TAG, "Dev is already no new versions, change it status to #ALL_FINISHED.")
                statusBean.status = 101
            }
        }
        dealWithDevOtaStatus(statusBean)
    }

    /**
     * Removes every matching element through the iterator, which avoids concurrent modification,
     * and reports whether any was removed.
     */
    private fun removeFirmwareIf(list: MutableList<UpgradeInfoBean>, filter: (UpgradeInfoBean) -> Boolean): Boolean {
        val iterator = list.iterator()
        var removed = false
        while (iterator.hasNext()) {
            if (filter(iterator.next())) {
                iterator.remove()
                removed = true
            }
        }
        return removed
    }

    private fun isBleHotspotStart(raw: Map<*, *>): Boolean {
        // Only a Boolean true counts; a string "true" does not.
        return raw["ble_ap_ota_start"] == true
    }

    private fun dispatchBleHotspotStart(devId: String) {
        resultSuccess(WHAT_BLE_HOTSPOT_OTA_START, devId)
    }

    private fun dispatchBleHotspotInfo(devId: String, hotspotInfo: Map<String, Any>) {
        // Empty info maps are dropped; the presenter receives Pair(devId, info).
        if (hotspotInfo.isEmpty()) return
        resultSuccess(WHAT_BLE_HOTSPOT_INFO, devId to hotspotInfo)
    }

    override fun onDestroy() {
        destroy()
    }

    private fun destroyOtaClientList() {
        mOtaPluginCollection.values.forEach {
            it?.onDestroy()
        }
        mOtaPluginCollection.clear()
    }

    /**
     * Returns a new list in which each element is that bean's copy(), so updateDev edits the
     * copies and not the beans in the current list.
     */
    private fun deepCopyOfOldList(sourceList: List<UpgradeDevUIBean>): MutableList<UpgradeDevUIBean> {
        val copiedList = mutableListOf<UpgradeDevUIBean>()
        sourceList.forEach {
            copiedList.add(it.copy())
        }
        return copiedList
    }

    private fun getWarningText(upgradeStatus: Int, statusBean: DevOtaStatusUIBean): String? {
       // Status 7 always uses the timeout text; any other status looks up a tip by error code and
       // message.
       return if (upgradeStatus == 7)
            context.getString(R.string.ota_upgrade_timeout)
        else
            OtaDataWrapper.getErrorTipByCode(
                context,
                statusBean.devId,
                statusBean.errorCode,
                statusBean.errorMsg
            )
    }

    /**
     * Maps plugin statuses to list statuses. For failures 7 and 4, cloudStatusText is preferred as
     * the warning. Code 5013 is shown as latest (1) and not upgradable, and 5020 or 5021 also
     * clear supportUpdate. Statuses 2, 3 and 5 become 2; 100, 13 and 14 pass through; anything
     * else becomes 1.
     */
    private fun updateDev(dev: UpgradeDevUIBean, statusBean: DevOtaStatusUIBean) {
        val upgradeStatus = statusBean.status
        when (upgradeStatus) {
            7, 4 -> {
                dev.warningRemind = if (!TextUtils.isEmpty(statusBean.cloudStatusText)) {
                    statusBean.cloudStatusText
                } else {
                    getWarningText(upgradeStatus, statusBean)
                }
                if (meetDpCondition(statusBean.errorCode)) {
                    if (statusBean.errorCode == "5020" || statusBean.errorCode == "5021") {
                        dev.supportUpdate = false
                    }
                    dev.otaStatus = 4
                } else {
                    //该情况下，按照最新版本去处理逻辑
                    dev.canUpgrade = false
                    dev.otaStatus = 1
                }
            }
            100 -> {
                dev.otaStatus = 100
            }
            13 -> {
                dev.otaStatus = 13
            }
            14 -> {
                dev.otaStatus = 14
            }
            2, 3, 5 -> {
                dev.otaStatus = 2
            }
            else -> {
                dev.otaStatus = 1
            }
        }
        dev.firmwareType = statusBean.firmwareType
    }

    //升级设备升级单个固件后，更新该设备列表的对应字段数据
    private fun updateDevList(statusBean: DevOtaStatusUIBean): List<UpgradeDevUIBean> {
        // The device is removed from the current list in place before copying, so the returned
        // list no longer contains it.
        if (statusBean.status == 101) {
            L.i(TAG, "Device all firmwares upgraded.")
            splitUpgradedDevice(statusBean.devId)
            return deepCopyOfOldList(mUpgradeDevUIList)
        }
        // Edits a copy; when the device is not in the list, the copy comes back unchanged.
        val oldUpgradeDevUIList = deepCopyOfOldList(mUpgradeDevUIList)
        val oldDevBean = oldUpgradeDevUIList.firstOrNull {
            TextUtils.equals(statusBean.devId, it.devId)
        }
        oldDevBean?.let { dev ->
            updateDev(dev, statusBean)
        }
        return oldUpgradeDevUIList
    }

    // 如果设备所有的固件都已经是最新版本，设备移除掉
    private fun splitUpgradedDevice(devId: String) {
        // The plugin is removed even when the list is empty or the device is absent; only the
        // first bean matching the id is removed.
        if (mUpgradeDevUIList.isEmpty()) {
            removeOtaPlugin(devId)
            return
        }
        val iterator = mUpgradeDevUIList.iterator()
        while (iterator.hasNext()) {
            val dev = iterator.next()
            val thisDev = TextUtils.equals(devId, dev.devId)
            if (thisDev) {
                iterator.remove()
                break
            }
        }
        removeOtaPlugin(devId)
    }

    private fun checkIfAllLatest(): Boolean {
        // "All latest" only means the list is empty, not that every remaining entry has status 1.
        return mUpgradeDevUIList.isEmpty()
    }

    private fun isFirmwareListChanged(oldList: List<UpgradeInfoBean>?, newList: List<UpgradeInfoBean>?): Boolean {
        if (!oldList.isNullOrEmpty() && !newList.isNullOrEmpty() && oldList.size == newList.size) {
            for (i in oldList.indices) {
                val oldFirmware = oldList[i]
                val newFirmware = newList[i]
                if (oldFirmware.upgradeStatus == newFirmware.upgradeStatus
                    && TextUtils.equals(oldFirmware.version, newFirmware.version)
                    && oldFirmware.type == newFirmware.type
                    && TextUtils.equals(oldFirmware.currentVersion, newFirmware.currentVersion)
                ) {
                    return false
                }
            }
        }
        return true
    }

    private fun meetDpCondition(code: String?): Boolean {
        // Returns true for every code except 5013, null included.
        return !TextUtils.equals(code, "5013") //需要是标记失败状态而不是重新"检测"状态
    }

    private fun convertUpgradeDevUIList(
        context: Context,
        list: List<UpgradeDeviceBean>
    ): MutableList<UpgradeDevUIBean> {
        // Outside the online environment every device is kept; inside it, only devices that pass
        // isDevUnderOnlineEnv are kept.
        return list
            .filter { DeviceUtils.isDevUnderOnlineEnv(it.devId) || Wgine.getEnv() != ApiConfig.EnvConfig.ONLINE }
            .map {
                it.toBriefBean(context, this)
            }
            .toMutableList()
    }

    private fun convertBatchOtaDevUIList(list: List<GroupDeviceListBean>): MutableList<BatchOtaListUIBean> {
        // Applies the same environment filter before grouping by room.
        return sortBatchOtaListByRoom(list.filter {
            DeviceUtils.isDevUnderOnlineEnv(it.devId) || Wgine.getEnv() != ApiConfig.EnvConfig.ONLINE
        }).toMutableList()
    }

    private fun registerDevListOtaStatusListeners() {
        // filter makes a separate list from the key view, so removing plugins while iterating that
        // list is fine.
        val receivedDevListSet = mUpgradeDevUIList.map { it.devId }.toSet()
        val currentCollectionKeys = mOtaPluginCollection.keys
        currentCollectionKeys.filter {
            !receivedDevListSet.contains(it)
        }.forEach {
            removeOtaPlugin(it)
        }
        for (devId in receivedDevListSet) {
            // Existing plugins are reused, and any missing one is created with the listener
            // attached.
            getOrCreateOtaPlugin(devId)
        }
        L.i(TAG, "registerDevListOtaStatusListeners, all plugins: $mOtaPluginCollection")
    }

    /**
     * A new plugin gets the listener before it is stored. A null from the use case is not cached,
     * so later calls try again.
     */
    private fun getOrCreateOtaPlugin(devId: String): IOtaLogicPlugin? {
        val existedOtaPlugin = mOtaPluginCollection[devId]
        if (existedOtaPlugin != null) {
            return existedOtaPlugin
        }
        return newOtaPlugin(devId)?.also {
            it.setOtaStatusListener(mOtaListener)
            mOtaPluginCollection[devId] = it
        }
    }

    /**
     * Groups devices by room name (roomId holds the name); devices without a room use the default
     * name. Example: rooms Bedroom and Attic plus the default come out as Bedroom, Attic, default.
     * Devices keep their input order within a room, and a real room named like the default is
     * merged into it.
     */
    private fun sortBatchOtaListByRoom(list: List<GroupDeviceListBean>): List<BatchOtaListUIBean> {
        val roomToDeviceNameMap = mutableMapOf<String,MutableList<String>>()
        val roomToDeviceIdMap = mutableMapOf<String,MutableList<String>>()
        val defaultRoomName = context.getString(R.string.ota_batch_upgrade_alert_no_room)
        list.forEach {
            val roomId = getRoomName(it.devId)?.name ?: defaultRoomName
            if (!roomToDeviceNameMap.containsKey(roomId)) {
                roomToDeviceNameMap[roomId] = mutableListOf()
                roomToDeviceIdMap[roomId] = mutableListOf()
            }
            roomToDeviceNameMap[roomId]?.add(it.name)
            roomToDeviceIdMap[roomId]?.add(it.devId)
        }
        val result = arrayListOf<BatchOtaListUIBean>()
        roomToDeviceNameMap.keys.sortedWith(
            compareByDescending<String> { it != defaultRoomName }.thenByDescending { it }
        ).forEach {
            // Both maps always get the same keys, so this skip should not trigger.
            val devIdList = roomToDeviceIdMap[it] ?: return@forEach
            val devNameList = roomToDeviceNameMap[it] ?: emptyList()
            val bean = BatchOtaListUIBean(
                it,
                devNameList,
                devIdList
            )
            result.add(bean)
        }
        return result
    }

    private fun getRoomName(devId: String): RoomBean? {
        // Returns null when the service lookup found nothing.
        return deviceBaseService?.getRoomName(false, 0, devId)
    }

    private fun newOtaPlugin(devId: String): IOtaLogicPlugin? {
        // Returns null after destroy, because the use case reference has been cleared.
        return mOtaUseCase?.obtainOtaLogicPlugin(devId)
    }

    private fun removeOtaPlugin(devId: String) {
        // Also clears the stored firmware type, so cancelWaitingToWakeUp ignores the device
        // afterwards.
        mCurrentOtaTypeMap.remove(devId)
        mOtaPluginCollection.remove(devId)?.onDestroy()
    }

    private fun isDevFirmwaresAllUpgraded(devId: String): Boolean {
        // Returns false when the raw list is empty or the device is missing, so in those cases
        // status 3 is never turned into 101.
        if (mOriginDataList.isEmpty()) {
            // 原始设备列表为空，该设备还没有触发获取原始设备列表获取固件升级
            return false
        }
        val firstDev = mOriginDataList.firstOrNull {
            TextUtils.equals(it.devId, devId)
        } ?: return false
        return !OtaDataWrapper.hasNewVersion(firstDev.upgradeList)
    }

    private fun baseService(): AbsDevBaseInfoService? {
        // Found by the interface class name; the result may be null.
        return MicroServiceManager.getInstance().findServiceByInterface(AbsDevBaseInfoService::class.java.name)
    }
}
