/*
 * Drives the firmware OTA upgrade page for one device. The view calls in to fetch firmware info,
 * start, cancel or leave, and the model does the work. Results come back as Messages on mHandler,
 * and handleMessage routes each one by its what code to the firmware-list, status, progress,
 * batch, hotspot or finish handlers. Upgrade progress is kept in mOtaStatus, mCurrentOtaType,
 * mCurrentProgress and the working list mFirmwareList, which loses an entry each time a firmware
 * succeeds. A Bluetooth hotspot session state and SSID are mirrored into companion maps keyed by
 * device id, and while that session is active, cloud refreshes are skipped.
 */
package com.calverex.smart.ota.ui.kit.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Message
import android.text.TextUtils
import androidx.annotation.IntRange
import com.alibaba.fastjson.JSON
import com.calverex.sdk.device.bean.UpgradeInfoCheckResult
import com.calverex.sdk.device.enums.UpgradeModeEnum
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.bean.UpgradeInfoBean
import com.calverex.smart.android.mvp.bean.Result
import com.calverex.smart.android.mvp.presenter.BasePresenter
import com.calverex.smart.api.PushCenterService
import com.calverex.smart.api.bean.NotificationBean
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.device.bean.FirmwareCheckResult
import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean
import com.calverex.smart.network.error.api.NetworkErrorHandler
import com.calverex.smart.ota.ui.kit.R
import com.calverex.smart.ota.ui.kit.bean.BeaconMethod
import com.calverex.smart.ota.ui.kit.bean.GalaxyLinkMethod
import com.calverex.smart.ota.ui.kit.bean.IUpgradeChecker
import com.calverex.smart.ota.ui.kit.bean.MeshMethod
import com.calverex.smart.ota.ui.kit.bean.MyUpgradeClickChecker
import com.calverex.smart.ota.ui.kit.bean.SingleBleMethod
import com.calverex.smart.ota.ui.kit.bean.UpgradeStatusEnum
import com.calverex.smart.ota.ui.kit.contract.OtaUpgradeContract
import com.calverex.smart.ota.ui.kit.model.IOtaModel
import com.calverex.smart.ota.ui.kit.model.OtaUpgradeModel
import com.calverex.smart.ota.ui.kit.util.DeviceUtils
import com.calverex.smart.ota.ui.kit.util.FirmwareUtils
import com.calverex.smart.ota.ui.kit.util.OtaDataWrapper
import com.calverex.smart.ota.ui.kit.util.OtaDialogUtils
import com.calverex.smart.panel.ota.OTAResultEvent
import com.calverex.smart.panel.ota.service.AbsOtaCallerService
import com.calverex.smart.sdk.ThingBaseSdk
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.stencil.event.EventSender
import java.util.concurrent.atomic.AtomicBoolean

/**
 * devId is fixed for the life of an instance, so every read and write of the companion hotspot
 * maps uses this one key.
 */
class OtaUpgradePresenter(
    private val context: Context,
    private val devId: String,
    private val view: OtaUpgradeContract.IFirmwareUpgradeView
) : BasePresenter(), OtaUpgradeContract.IOtaPresenter {

    // 设备升级固件信息
    private var mFirmwareList: MutableList<UpgradeInfoBean> = mutableListOf()

    //数据管理
    private val mModel: IOtaModel by lazy { OtaUpgradeModel(devId, context, mHandler) }

    //设备升级状态
    private var mOtaStatus = -1

    //当前设备上传状态固件类型
    @IntRange(from = -1, to = 19)
    private var mCurrentOtaType: Int = DEFAULT_OTA_TYPE_INVALID

    //当前固件升级状态进度
    private var mCurrentProgress = 0

    /**
     * Set only by onBleHotspotOtaStart (message 36) and cleared by finishBleHotspotSession. While
     * true, handlePageExit cancels the waiting upgrade, checkValidity also accepts a success
     * status with type -1, and resetUIState exits the page when there is no internet.
     */
    private var mIsBleApOtaType: Boolean = false

    /**
     * Makes the page exit at most once. Both the WHAT_OTA_FINISH branch and the delayed runnable
     * in finishOtaSuccess check it and then set it, so whichever runs first exits and the rest do
     * nothing. It is never reset.
     */
    private val isFinish = AtomicBoolean(false)

    /**
     * Copy of the last cloud list that splitSuccessFromLocal never touches, so the AP-direct path
     * in handleOtaSuccessTerminal can still find the version of a firmware that was already
     * removed from mFirmwareList.
     */
    private var mOriginData: List<UpgradeInfoBean> = mutableListOf()

    companion object {
        const val TAG = "firmware_ota_OtaUpgradePresenter"

        // Sentinel for "no firmware type known"; the @IntRange on mCurrentOtaType starts at this
        // value so the sentinel is allowed.
        const val DEFAULT_OTA_TYPE_INVALID = -1

        // What code that only finishOtaSuccess posts, with the status bean wrapped in a Result so
        // the common cast in handleMessage still works.
        const val WHAT_OTA_FINISH = 120

        // Per-device hotspot session state and SSID, held in the companion so they outlive one
        // presenter. updateBleHotspotSessionState and updateBleHotspotSsid keep them in step with
        // the instance fields and remove the key on IDLE or a blank SSID.
        private val activeSessionStates = mutableMapOf<String, BleHotspotSessionState>()
        private val activeSessionSsids = mutableMapOf<String, String>()
    }

    /**
     * Restored on construction, so reopening the page mid-session still blocks cloud refreshes; a
     * device with no entry starts IDLE.
     */
    private var mBleHotspotSessionState: BleHotspotSessionState =
        activeSessionStates[devId] ?: BleHotspotSessionState.IDLE
    /**
     * Empty when nothing is saved. A blank SSID makes finishBleHotspotSession and a failed connect
     * go straight to IDLE instead of RECOVERING_NETWORK.
     */
    private var mBleHotspotSsid: String = activeSessionSsids[devId].orEmpty()

    /**
     * Looked up on first use and may be null; returnToRootPage then falls back to finishing the
     * activity and routing home.
     */
    private val mOtaCallerService: AbsOtaCallerService? by lazy {
        MicroServiceManager.getInstance()
            .findServiceByInterface<AbsOtaCallerService>(AbsOtaCallerService::class.java.name)
    }

    /**
     * A new checker is built on every call over the live mFirmwareList, so it sees entries removed
     * by splitSuccessFromLocal. startUpgrade hands the model call to it as the check callback.
     */
    override fun getUpgradeClickChecker(): IUpgradeChecker {
        return MyUpgradeClickChecker(
            context,
            devId,
            mFirmwareList,
            2
        )
    }

    /**
     * The outcome is handled in handleMessage under 22 (changed) or 23 (failed, with an optional
     * Boolean to restore the switch).
     */
    override fun modifyAutoUpgradeSwitchStatus(open: Boolean) {
        mModel.switchAutoUpgradeState(open)
    }

    /**
     * Entry point for message 37. An empty map does nothing. Otherwise the trimmed SSID is saved
     * (empty when the key is missing), then the state becomes GUIDE_SHOWING, which blocks cloud
     * refreshes until the guide reports back.
     */
    override fun onBleHotspotInfoReceived(hotspotInfo: Map<String?, Any?>) {
        if (hotspotInfo.isEmpty()) {
            return
        }
        // Saved before the guide is shown, so a failed connect can choose RECOVERING_NETWORK and
        // shouldBlockWhileRecoveringNetwork can later compare the phone's Wi-Fi name with it.
        updateBleHotspotSsid(hotspotInfo["ssid"]?.toString().orEmpty().trim())
        updateBleHotspotSessionState(BleHotspotSessionState.GUIDE_SHOWING)
        // Only a successful connect moves the session to OTA_RUNNING. On failure it leaves
        // GUIDE_SHOWING and blocks cloud refreshes only until the network recovers. The model is
        // told the result either way.
        view.showBleApConnectGuide(hotspotInfo) { connected, error ->
            if (connected) {
                updateBleHotspotSessionState(BleHotspotSessionState.OTA_RUNNING)
            } else {
                // With no SSID to compare against there is nothing to wait for, so the session
                // drops to IDLE. Otherwise RECOVERING_NETWORK keeps refreshes blocked until the
                // phone is off that Wi-Fi and has internet.
                updateBleHotspotSessionState(
                    if (mBleHotspotSsid.isBlank()) BleHotspotSessionState.IDLE else BleHotspotSessionState.RECOVERING_NETWORK
                )
            }
            // Runs after the state update in both branches, so the state is already current when
            // the model is told.
            mModel.notifyBleHotspotConnectResult(connected, error)
        }
    }

    /**
     * Does nothing unless a hotspot OTA has started. The type to cancel is the current type, else
     * the type getFirmwareInfo picks from the list, else none. For example, mCurrentOtaType -1
     * with a picked firmware of type 9 cancels type 9. The session is ended whether or not a
     * cancel was sent.
     */
    override fun handlePageExit() {
        if (!mIsBleApOtaType) {
            return
        }
        L.i(TAG, "handlePageExit cancel ble ap ota, devId=$devId")
        val ongoingOtaType = mCurrentOtaType.takeIf { it != DEFAULT_OTA_TYPE_INVALID }
            ?: OtaDataWrapper.getFirmwareInfo(mFirmwareList)?.type
            ?: DEFAULT_OTA_TYPE_INVALID
        if (ongoingOtaType != DEFAULT_OTA_TYPE_INVALID) {
            mModel.cancelWaitingToWakeUp(ongoingOtaType)
        }
        finishBleHotspotSession()
    }

    /**
     * Uses the same rule as the presenter's own cloud calls. shouldBlockCloudRefresh can move the
     * session to IDLE as a side effect, so calling this is not read-only.
     */
    override fun shouldBlockHostRefreshOnResume(): Boolean {
        return shouldBlockCloudRefresh()
    }

    /**
     * Skipped while the hotspot session blocks refreshes. Firmware info success and failure are
     * handled by the 16 and 17 branches of handleMessage.
     */
    override fun requestFirmwareInfo() {
        if (shouldBlockCloudRefresh()) {
            L.i(TAG, "skip requestFirmwareInfo while ble hotspot ota session has not recovered network")
            return
        }
        mModel.fetchFirmwareInfo()
    }

    /**
     * Only the getter is invoked and its return value is dropped; the view learns the switch state
     * from the 20 and 21 branches.
     */
    override fun fetchAutoUpgradeSwitchStatus() {
        if (shouldBlockCloudRefresh()) {
            L.i(TAG, "skip fetchAutoUpgradeSwitchStatus while ble hotspot ota session has not recovered network")
            return
        }
        mModel.autoUpgradeState
    }

    /**
     * Called from branch 16 unless the page came from the upgrade device list, and at the end of
     * dealOtaStatusChanged when the status is not ready-upgrading; the hotspot block applies in
     * every case.
     */
    override fun checkDeviceBatchOta(devId: String) {
        if (shouldBlockCloudRefresh()) {
            L.i(TAG, "skip checkDeviceBatchOta while ble hotspot ota session has not recovered network")
            return
        }
        mModel.checkDeviceBatchOta(devId)
    }

    /**
     * Single-BLE OTA is never controllable; every other method defers to the firmware list.
     */
    override fun isControllable(): Boolean {
        if (mModel.otaMethod == SingleBleMethod) {
            return false
        }
        return OtaDataWrapper.isControllable(mFirmwareList)
    }

    /**
     * isUpgrading and isReadyUpgrading read only mOtaStatus, so they reflect whichever of the
     * status, progress or firmware-list handlers wrote it last.
     */
    override fun isUpgrading(): Boolean {
        return OtaDataWrapper.isUpgrading(mOtaStatus)
    }

    fun isReadyUpgrading(): Boolean {
        return OtaDataWrapper.isReadyUpgrading(mOtaStatus)
    }

    override fun getCurrentStatus(): Int {
        return mOtaStatus
    }

    override suspend fun getSecurityVersion(): String? {
        return mModel.getDeviceSecurityVersion()
    }

    override fun destroy() {
        mModel.destroy()
    }

    /**
     * Asks for confirmation first. On confirm, a cancel is sent only when a firmware type is
     * known, and its result comes back as 24 or 25. Pressing cancel just closes the dialog.
     */
    override fun cancelForWaking() {
        val message: String =
            context.getString(R.string.ota_update_confirm_cancel_content)
        val okContent: String =
            context.getString(com.calverex.smart.base.R.string.Confirm)
        val cancelContent: String =
            context.getString(com.calverex.smart.base.R.string.cancel)
        val listener: BooleanConfirmAndCancelListener = object : BooleanConfirmAndCancelListener {
            override fun onConfirm(param: Any?): Boolean {
                if (mCurrentOtaType != DEFAULT_OTA_TYPE_INVALID) {
                    mModel.cancelWaitingToWakeUp(mCurrentOtaType)
                }
                return true
            }

            override fun onCancel(param: Any?): Boolean {
                return true
            }

        }
        val title: String =
            context.getString(R.string.ota_update_confirm_cancel_title)
        OtaDialogUtils.showConfirmAndCancelDialog(
            context, message, okContent,
            cancelContent, listener, title
        )
    }

    override fun isForceUpgrade(): Boolean {
        return FirmwareUtils.isHardwareForceByList(mFirmwareList)
    }

    override fun isCanUpgrade(): Boolean {
        return OtaDataWrapper.checkIfCanUpgrade(mFirmwareList)
    }

    /**
     * An empty list only logs a warning. Otherwise the click checker decides whether
     * mModel.startUpgrade runs.
     */
    override fun startUpgrade() {
        if (mFirmwareList.isEmpty()) {
            L.w(TAG, "None firmware found.")
            return
        }
        getUpgradeClickChecker()?.check {
            mModel.startUpgrade()
        }
    }

    /**
     * Returns false for BLE mesh devices that are not SIG mesh Wi-Fi and for ability 5; any other
     * device, or a device not found, gives true. checkShowNotification uses the inverse of the
     * same test.
     */
    override fun isSupportAnimationInProgress(): Boolean {
        val deviceBean = DeviceUtils.getDeviceBean(devId)
        return deviceBean?.let {
            ((it.isBleMesh && !it.isSigMeshWifi) || it.ability == 5) == false
        } ?: true
    }

    /**
     * Every branch relies on msg.obj being a Result, because the cast runs before the switch.
     * super.handleMessage is called after every branch except the early return in branch 18.
     */
    override fun handleMessage(msg: Message): Boolean {
        val result: Result<Any> = msg.obj as Result<Any>
        when (msg.what) {
            // 固件信息获取成功
            16 -> {
                // The list is stored and the status derived first. checkSupportUpgrade then runs
                // on the same list, and its result is not used here; checkIfSupportUpgrade is
                // where it drives the UI.
                handleFirmwareResult(result.obj as List<UpgradeInfoBean>)
                mModel.checkSupportUpgrade(result.obj as List<UpgradeInfoBean>)
                if (!view.isFromUpgradeDeviceList) {
                    checkDeviceBatchOta(devId)
                }
            }
            // 固件信息获取失败
            17 -> if (result.errorCode != null) {
                // This one error code shows a tip dialog whose button leaves the page. Any other
                // non-empty code gets the generic network tip, and a null code shows nothing.
                if (!TextUtils.isEmpty(result.errorCode) &&
                    TextUtils.equals("ZIGBEE_UPGRADE_ING_ALREADY", result.errorCode)
                ) {
                    OtaDialogUtils.showTipDialog(
                        context,
                        context.getString(R.string.thing_device_upgrade_sub_device_update_max),
                        context.getString(R.string.ota_I_know)
                    ) { view.exitPage() }
                } else {
                    NetworkErrorHandler.showErrorTip(context, result.errorCode, result.error)
                }
            }

            // 自动升级开关状态获取成功
            20 -> {
                view.onAutoUpgradeStatusChanged(result.obj as Boolean)
            }
            // 自动升级开关状态获取失败
            21 -> {
                view.hideAutoUpgradeSwitchTab()
                NetworkErrorHandler.showErrorTip(context, result.errorCode, result.error)
            }
            // 自动升级开关修改成功
            22 -> {
                view.updateUpgradeInfo()
            }
            // 自动升级开关修改失败
            23 -> {
                // When obj is present it is taken as a Boolean and pushed back to the switch; a
                // null obj only shows the error tip.
                if (result.obj != null) {
                    val status = result.obj as Boolean
                    view.onAutoUpgradeStatusChanged(status)
                }
                NetworkErrorHandler.showErrorTip(context, result.errorCode, result.error)
            }
            // 升级状态通知
            9 -> dealOtaStatusChanged(result.obj as ThingDevUpgradeStatusBean)
            // 升级进度查询结果
            18 -> {
                val progressData: ThingDevUpgradeStatusBean = result.obj as ThingDevUpgradeStatusBean
                // A result with firmwareType -101 is ignored as a whole.
                if (progressData.firmwareType != -101) {
                    // Stops a late progress reply from overwriting an upgrade that has already
                    // ended in success, failure or timeout.
                    if (isTerminalOtaStatus()) {
                        L.i(
                            TAG,
                            "Ignoring progress query result because OTA is already in terminal state: $mOtaStatus"
                        )
                        return true
                    }
                    L.i(
                        TAG,
                        "Has a firmware upgrading, type is: " + mCurrentOtaType +
                                ", status: " + progressData.status + ""
                                + ", progress is: " + progressData.progress +
                                ",remainTime:" + progressData.remainTime
                    )
                    // Only the first positive progress, seen while mCurrentProgress is still 0,
                    // switches to status 2. For example, progress 35 stores 35 and displays it,
                    // and later results of this kind fall through to the status branch. The type
                    // shown is the first firmware in status 2, not progressData.firmwareType.
                    if (mCurrentProgress == 0 && progressData.progress > 0) {
                        mCurrentProgress = progressData.progress
                        mOtaStatus = 2
                        view.onUpgradeStatusChanged(
                            mOtaStatus, OtaDataWrapper.getFirstTargetStatusFirmware(
                                mOtaStatus, mFirmwareList
                            )?.type ?: DEFAULT_OTA_TYPE_INVALID, mFirmwareList
                        )
                        view.displayUpgrading(progressData.progress, progressData.remainTime)
                    } else if (progressData.status != null) {
                        L.i(
                            TAG,
                            "Local SDK has cached task" + " in [" + progressData.status + "] state."
                        )
                        mOtaStatus = progressData.status.getStatus()
                        view.onUpgradeStatusChanged(
                            mOtaStatus,
                            progressData.firmwareType,
                            mFirmwareList
                        )
                    }
                }
            }

            // 批量升级列表获取失败
            33 -> {
                L.i(
                    TAG, "get batch ota list failure." + "errorcode:" +
                            result.errorCode + " error:" + result.error
                )
            }
            // 批量升级列表获取成功
            32 -> {
                L.i(TAG, "get batch ota list success.")
                val firmwareCheckResult =
                    result.obj as FirmwareCheckResult
                // The warning appears only when group upgrade is supported and the status is not
                // ready-upgrading; its count is the size of the returned device list.
                if (firmwareCheckResult.isSupportGroup && !isReadyUpgrading()) {
                    view.showBatchOtaWarning(firmwareCheckResult.deviceList.size, true)
                }
            }
            WHAT_OTA_FINISH -> {
                // The isFinish check keeps the exit to one, even if several finish paths fire. For
                // PID mode, the earlier activity is closed and a panel-opened event is sent before
                // leaving.
                if (!isFinish.get()) {
                    val statusBean = result.obj as? ThingDevUpgradeStatusBean
                    val upgradeType = statusBean?.upgradeModelEnum
                    if (upgradeType == UpgradeModeEnum.PID) {
                        EventSender.closeBeforeActivity()
                        EventSender.sendDevControlPanelOpenedEvent(devId)
                    }
                    isFinish.set(true)
                    view.dismissBleApConnectGuide()
                    view.exitPage()
                }
            }
            // 蓝牙热点信息
            37 -> {
                // A missing or non-map obj becomes an empty map, which onBleHotspotInfoReceived
                // ignores.
                val hotspotMap = result.obj as? Map<String?, Any?>
                    ?: emptyMap<String?, Any?>()
                onBleHotspotInfoReceived(hotspotMap)
            }
            // 蓝牙热点 OTA 开始
            36 -> {
                onBleHotspotOtaStart()
            }
            // 取消等待唤醒成功
            24 -> {
                L.i(TAG, "cancel wake up success.")
                // After a successful cancel, the page reloads firmware info, or exits when a
                // hotspot OTA has no internet.
                resetUIState()
            }
            // 取消等待唤醒失败
            25 -> {
                L.w(TAG, "cancel wake up failure.")
                val msgError = result.error
                if (msgError != null) {
                    OtaDialogUtils.showTipDialog(
                        context,
                        msgError,
                        context.getString(com.calverex.smart.base.R.string.Confirm)
                    )
                }
            }
        }
        return super.handleMessage(msg)
    }

    /**
     * Acts only when the list is non-empty and cannot be upgraded: the button is disabled, the
     * auto-upgrade switch text changes, and the reason, if any, is shown as a top notification.
     */
    private fun checkIfCanUpgradeDirectly(firmwareList: List<UpgradeInfoBean>) {
        if (firmwareList.isNotEmpty()) {
            val canUpgrade: Boolean = OtaDataWrapper.checkIfCanUpgrade(firmwareList)
            val errorReason: String? = OtaDataWrapper.getCantUpgradeReason(firmwareList)
            if (canUpgrade == false) {
                view.disableUpgradeClick()
                val disableSwitchTips: String =
                    context.getString(R.string.thing_firmware_auto_upgrade_switch_desc_when_possible)
                view.displaySwitchDescText(disableSwitchTips)
                if (!TextUtils.isEmpty(errorReason)) {
                    view.displayTopNotification(errorReason, false)
                }
            }
        }
    }

    //检测是否支持升级
    private fun checkIfSupportUpgrade(firmwareList: List<UpgradeInfoBean>) {
        // When the model reports no support, the button is disabled and the warning tip for the
        // result code is shown, or an empty message when the code is null.
        if (!firmwareList.isNullOrEmpty()) {
            val result: UpgradeInfoCheckResult = mModel.checkSupportUpgrade(firmwareList)
            if (result.isResult == false) {
                val message: String? = result.code?.let { OtaDataWrapper.getWarningTip(context, it) } ?: ""
                view.disableUpgradeClick()
                view.displayTopNotification(message, false)
            }
        }
    }

    //校验固件升级状态有效性
    private fun checkValidity(statusBean: ThingDevUpgradeStatusBean): Boolean {
        // Returns true when the status should be handled. A type that matches a listed firmware is
        // accepted only if that firmware's status is not NO_UPGRADE. A type of -1 is accepted only
        // for status 4, or status 3 during hotspot OTA. Any other type, or an empty list, is
        // rejected. For example, type -1 with status 4 over firmwares of types 0 and 1 returns
        // true.
        val type = statusBean.firmwareType
        var invalid = false
        for (firmwareInfoBean in mFirmwareList) {
            when (type) {
                firmwareInfoBean.type -> {
                    if (UpgradeStatusEnum.to(firmwareInfoBean.upgradeStatus) !=
                        UpgradeStatusEnum.NO_UPGRADE
                    ) {
                        return true
                    }
                    break
                }
                DEFAULT_OTA_TYPE_INVALID -> {
                    val status = statusBean.status.status
                    if (status == 4 ||
                        mIsBleApOtaType && status == 3
                    ) {
                        invalid = true
                    }
                }
                else -> {
                    invalid = false
                }
            }
        }
        return invalid
    }

    private fun getCurrentFirmware(): UpgradeInfoBean? {
        return OtaDataWrapper.extractFirmwareByType(mFirmwareList, mCurrentOtaType)
    }

    /**
     * True only when the current firmware and the device are both known, that firmware's type is
     * BLE-supported, and the status counts as upgrading.
     */
    private fun isBleFirmwareUpgradeUnderway(): Boolean {
        val bean = getCurrentFirmware()
        val deviceBean = DeviceUtils.getDeviceBean(devId)
        return !(bean == null || deviceBean == null) && OtaDataWrapper.isBleSupportedFirmware(
            bean.type
        ) &&
                isUpgrading()
    }

    private fun isMeshUpgrading(): Boolean {
        return mModel.otaMethod == MeshMethod && isUpgrading()
    }

    private fun isBeaconUpgrading(): Boolean {
        return mModel.otaMethod == BeaconMethod && isUpgrading()
    }

    private fun isLowPowerDevType(): Boolean {
        return OtaDataWrapper.isLowPowerDevType(mFirmwareList)
    }

    //处理返回键
    override fun handleBackPressed() {
        dealBleOtaBackPressed()
    }

    //处理长连接OTA返回键处理时机
    private fun dealBleOtaBackPressed() {
        // While a BLE, mesh or beacon upgrade is running, leaving is refused with a tip dialog
        // that only informs and does not exit.
        if (!isBleFirmwareUpgradeUnderway() &&
            !isMeshUpgrading() &&
            !isBeaconUpgrading()
        ) {
            dealCommonOtaBackPressed()
            return
        }
        val backTips: String = context.getString(R.string.thing_ota_ble_back_tip)
        val cancelTips: String = context.getString(com.calverex.smart.base.R.string.cancel_tip)
        OtaDialogUtils.showTipDialog(
            context,
            backTips,
            cancelTips
        )
    }

    //处理通用的返回键
    private fun dealCommonOtaBackPressed() {
        // While upgrading, a non-controllable or forced upgrade asks through the back-home dialog
        // before going to the root page. Otherwise a forced upgrade goes to the root page at once,
        // and any other case just leaves this page.
        if (isUpgrading()) {
            if (!isControllable() || isForceUpgrade()) {
                OtaDialogUtils.showBackHomeDialog(context) { returnToRootPage() }
                return
            }
        }
        if (isForceUpgrade()) {
            returnToRootPage()
        } else {
            view.exitPage()
        }
    }

    //返回到入口页面
    private fun returnToRootPage() {
        // A caller service with an observer, plus an Activity context, lets the caller handle the
        // forced-upgrade back behaviour instead. Otherwise an Activity finishes and routes home,
        // and a non-Activity context does nothing.
        if (mOtaCallerService != null) {
            if (mOtaCallerService!!.hasObserver() && context is Activity) {
                mOtaCallerService?.notifyForceUpgradeBehavior(context)
                return
            }
        }
        if (context is Activity) {
            context.finish()
            backToHome()
        }
    }

    private fun backToHome() {
        UrlRouter.execute(context, "thingSmart://home")
    }

    // 固件状态变化
    private fun dealOtaStatusChanged(statusBean: ThingDevUpgradeStatusBean) {
        // Rejected statuses return before any field changes, so they also skip the batch-OTA check
        // at the end.
        if (!checkValidity(statusBean)) {
            return
        }
        //是否重复状态上报
        val hasRepeatNotify: Boolean = mOtaStatus == statusBean.status.status
        // Compared before overwriting, so the second report of the same status counts as a repeat.
        // The success and failure handlers use this to avoid posting events and dialogs twice.
        mOtaStatus = statusBean.status.status
        L.i(TAG, "mOtaStatus=== $mOtaStatus hasRepeatNotify=== $hasRepeatNotify")
        // The type is stored even when it is -1; the success branch and handlePageExit fall back
        // to the list in that case.
        mCurrentOtaType = statusBean.firmwareType
        val json = JSON.toJSON(statusBean)
        L.i(TAG, "Ota status changed, data: " + JSON.toJSON(statusBean))
        when (statusBean.status.status) {
            2, 5, 100 -> {
                L.d(
                    TAG, "dealOtaStatusChanged, upgrade >> in progress, status: "
                            + statusBean.status + ", firmware " + statusBean.firmwareType
                            + " ota progress is: " + statusBean.progress +
                            ",remainTime:" + statusBean.remainTime + "."
                )
                // The shown status can differ from the stored one: 100 under GalaxyLinkMethod is
                // shown as 11, otherwise any of these statuses on an AP-direct device is shown as
                // 102. mOtaStatus keeps the reported value.
                var status = statusBean.status.status
                if (statusBean.status.status == 100 &&
                    mModel.otaMethod == GalaxyLinkMethod
                ) {
                    status = 11
                } else if (DeviceUtils.isApDirectDev(devId)) {
                    status = 102
                }
                view.onUpgradeStatusChanged(status, statusBean.firmwareType, mFirmwareList)
                // A negative progress still updates the status, but it skips the progress display
                // and returns before the batch-OTA check at the end.
                if (statusBean.progress < 0) {
                    return
                }
                view.displayUpgrading(statusBean.progress, statusBean.remainTime)
            }
            4 -> {
                L.i(
                    TAG,
                    "dealOtaStatusChanged, upgrade >> failure: $json"
                )
                // The failure UI is passed as a lambda so handleOtaFailureTerminal can end the
                // session first and skip the UI for a repeated failure.
                handleOtaFailureTerminal(hasRepeatNotify) { processOtaFailure(statusBean) }
            }
            3 -> {
                // During hotspot OTA, a success with type -1 is attributed to the known or picked
                // firmware, so the matching entry is removed from mFirmwareList.
                handleOtaSuccessTerminal(
                    if (mIsBleApOtaType && statusBean.firmwareType == DEFAULT_OTA_TYPE_INVALID) {
                        resolveBleHotspotCompletedFirmwareType()
                    } else {
                        statusBean.firmwareType
                    },
                    hasRepeatNotify,
                    statusBean
                )
            }
            7 -> {
                // Timeout ends the session and posts result 2 directly. There is no repeat check
                // here, so every timeout report posts the event and shows the dialog.
                finishBleHotspotSession()
                view.dismissBleApConnectGuide()
                val event: OTAResultEvent = OTAResultEvent()
                event.deviceId = devId
                event.result = 2
                ThingBaseSdk.getEventBus().post(event)
                L.d(
                    TAG, "dealOtaStatusChanged, upgrade >> timeout: "
                            + json
                )
                view.showOTATimeOutView(0)
                OtaDialogUtils.showTipDialog(
                    context, context.getString(R.string.ota_upgrade_timeout),
                    context.getString(R.string.ota_I_know)
                ) {
                    if (isForceUpgrade()) {
                        backToHome()
                    } else {
                        view.exitPage()
                    }
                }
            }
            13, 14 -> {
                view.onUpgradeStatusChanged(
                    statusBean.status.status,
                    statusBean.firmwareType,
                    mFirmwareList
                )
            }
        }
        // Runs after every handled status that did not return early: ready-upgrading calls
        // showBatchOtaWarning with false, and anything else asks the cloud again, subject to the
        // hotspot block.
        if (isReadyUpgrading()) {
            view.showBatchOtaWarning(null, false)
        } else {
            checkDeviceBatchOta(devId)
        }
    }

    private fun processOtaFailure(statusBean: ThingDevUpgradeStatusBean) {
        L.w(
            TAG, "processOtaFailure, error code: " + statusBean.errorCode
                    + ", error msg: " + statusBean.errorMsg +
                    ", statusTitle: " + statusBean.statusTitle + ", statusText: " +
                    statusBean.statusText
        )
        // Status text from the server takes priority over every error code; it is shown with its
        // title and followed by a reset.
        if (!TextUtils.isEmpty(statusBean.statusText)) {
            showDialogAndReset(statusBean.statusText, statusBean.statusTitle ?: "")
            return
        }
        // Cloud errors show their raw message; others are mapped from the code through
        // OtaDataWrapper.
        val msg: String = if (statusBean.isCloudError) statusBean.errorMsg else {
            OtaDataWrapper.getErrorTipByCode(
                context, devId, statusBean.errorCode,
                statusBean.errorMsg
            )
        }
        // 5000 shows the no-new-version tip. 5007 shows nothing and does not reset. 5005 lets the
        // user continue or stop through the model, and stopping also resets. 5013 resets with no
        // dialog. Any other code shows msg and resets once the dialog callback runs.
        when (statusBean.errorCode) {
            "5000" -> showDialogAndReset(
                context.getString(com.calverex.smart.base.R.string.update_no_new_version)
            )
            "5007" -> return
            "5005" -> OtaDialogUtils.showConfirmAndCancelDialog(
                context, msg,
                context.getString(R.string.ota_still_update),
                context.getString(R.string.ota_I_know),
                object : BooleanConfirmAndCancelListener {
                    override fun onConfirm(param: Any?): Boolean {
                        mModel.continueUpgrade(true)
                        return true
                    }

                    override fun onCancel(param: Any?): Boolean {
                        mModel.continueUpgrade(false)
                        resetUIState()
                        return true
                    }

                })
            "5013" -> {
                resetUIState()
            }
            else -> showDialogAndReset(msg)
        }
    }

    /**
     * Shared reset after a cancel, a failure or a dialog. It re-requests firmware info so
     * handleFirmwareResult can rebuild the page. After a failure, mOtaStatus is still terminal, so
     * that handler only refreshes the list.
     */
    private fun resetUIState() {
        // 热点 OTA 后没有可用网络时退出页面
        if (mIsBleApOtaType && !DeviceUtils.hasAvailableInternet(context)) {
            L.i(TAG, "No available internet after ble hotspot OTA failure, exit page")
            view.exitPage()
            return
        }
        requestFirmwareInfo()
    }

    override fun checkShowNotification() {
        // Shows a system notification only for the device kinds that isSupportAnimationInProgress
        // excludes, and only while upgrading; an empty id or an unknown device does nothing.
        if (!TextUtils.isEmpty(devId)) {
            val bean = DeviceUtils.getDeviceBean(devId)
            if (bean != null) {
                if (((bean.isBleMesh && !bean.isSigMeshWifi) ||
                            bean.ability == 5) && isUpgrading()
                ) {
                    showNotification()
                }
            }
        }
    }

    /**
     * Does nothing if no push service is registered. The intent targets the app's launcher entry,
     * or a bare intent for this package when none exists, and every call uses the fixed id 100011.
     */
    private fun showNotification() {
        val pushCenterService = MicroServiceManager.getInstance()
            .findServiceByInterface<PushCenterService>(PushCenterService::class.java.name)
        if (pushCenterService != null) {
            val notificationBean = NotificationBean()
            notificationBean.content = context.getString(R.string.thing_ota_ble_push_content)
            notificationBean.title = context.getString(R.string.thing_ota_ble_push_title)
            notificationBean.id = 100011
            val pendingIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent().setPackage(context.packageName)
            pendingIntent.action = Intent.ACTION_MAIN
            pendingIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            notificationBean.intent = pendingIntent
            pushCenterService.showNotificaion(notificationBean)
        }
    }

    private fun getCurrentOtaType(
        status: Int,
        firmwareList: List<UpgradeInfoBean>?
    ): Int {
        // Returns -1 when no firmware in the list has the given status.
        val firmware = OtaDataWrapper.getFirstTargetStatusFirmware(status, firmwareList)
        return if (firmware != null) firmware.type else DEFAULT_OTA_TYPE_INVALID
    }

    // 处理固件信息（包括状态和列表）
    private fun handleFirmwareResult(firmwareList: List<UpgradeInfoBean>) {
        // Both copies are rebuilt from the new list; later successes shrink mFirmwareList but not
        // mOriginData.
        mOriginData = firmwareList.toMutableList()
        mFirmwareList = firmwareList.toMutableList()
        // 如果已经处于终态（FAILURE/UPGRADE_FINISH/TIMEOUT），忽略此次状态检查
        if (isTerminalOtaStatus()) {
            L.i(
                TAG, "handleFirmwareResult, ota already in terminal state($mOtaStatus)" +
                        ", skip cloud upgradeStatus"
            )
            // 但仍更新固件列表状态
            view.onUpgradeStatusChanged(
                1,
                DEFAULT_OTA_TYPE_INVALID, firmwareList
            )
            return
        }
        when {
            // Checks run in this order and the first match wins, so a list with one firmware
            // upgrading and another with a new version is treated as upgrading. In the first three
            // cases, progress is queried only when the type is known and no progress has been seen
            // yet.
            FirmwareUtils.isHardwareUpdatingByList(firmwareList) -> { // 正在升级中
                L.i(TAG, "handleFirmwareResult, device is under upgrading.")
                mOtaStatus = 2
                mCurrentOtaType = getCurrentOtaType(mOtaStatus, firmwareList)
                view.onUpgradeStatusChanged(mOtaStatus, mCurrentOtaType, firmwareList)
                if (mCurrentOtaType != DEFAULT_OTA_TYPE_INVALID && mCurrentProgress == 0) {
                    requestProgressWithStatusCheck(mCurrentOtaType)
                }
            }
            FirmwareUtils.hasHardwarePendingByList(firmwareList) -> { // 有待升级的
                L.i(TAG, "handleFirmwareResult, device is under pending.")
                mOtaStatus = 13
                mCurrentOtaType = getCurrentOtaType(mOtaStatus, firmwareList)
                view.onUpgradeStatusChanged(mOtaStatus, mCurrentOtaType, firmwareList)
                if (mCurrentOtaType != DEFAULT_OTA_TYPE_INVALID && mCurrentProgress == 0) {
                    requestProgressWithStatusCheck(mCurrentOtaType)
                }
            }
            FirmwareUtils.hasHardwareLoadingByList(firmwareList) -> {
                L.i(TAG, "handleFirmwareResult, device is under start.")
                mOtaStatus = 100
                mCurrentOtaType = getCurrentOtaType(mOtaStatus, firmwareList)
                view.onUpgradeStatusChanged(mOtaStatus, mCurrentOtaType, firmwareList)
                if (mCurrentOtaType != DEFAULT_OTA_TYPE_INVALID && mCurrentProgress == 0) {
                    requestProgressWithStatusCheck(mCurrentOtaType)
                }
            }
            FirmwareUtils.hasHardwareWaitForWaking(firmwareList) -> {
                mOtaStatus = 5
                L.i(TAG, "handleFirmwareResult, device is waiting to be waked")
                mCurrentOtaType = getCurrentOtaType(mOtaStatus, firmwareList)
                view.onUpgradeStatusChanged(mOtaStatus, mCurrentOtaType, firmwareList)
                // Unlike the cases above, progress is queried even when the type is -1 or progress
                // was already seen.
                requestProgressWithStatusCheck(mCurrentOtaType)
            }
            FirmwareUtils.hasHardwareUpdateByList(firmwareList) -> { // 有新版本
                mOtaStatus = 1
                L.i(
                    TAG,
                    "handleFirmwareResult, device has new version firmwares."
                )
                view.onUpgradeStatusChanged(mOtaStatus, DEFAULT_OTA_TYPE_INVALID, firmwareList)
                checkIfCanUpgradeDirectly(firmwareList)
                checkIfSupportUpgrade(firmwareList)
                // Uses whatever type is left from earlier handling, which is -1 on a fresh
                // presenter.
                requestProgressWithStatusCheck(mCurrentOtaType)
            }
            else -> {
                // 所有固件都是最新版本
                mOtaStatus = -1
                L.i(
                    TAG,
                    "handleFirmwareResult, device all firmwares already latest version."
                )
                mCurrentOtaType = DEFAULT_OTA_TYPE_INVALID
                // The view receives 0 while the presenter stores -1, so isUpgrading and the
                // related checks see -1.
                view.onUpgradeStatusChanged(0, mCurrentOtaType, firmwareList)
            }
        }
    }

    /**
     * Passes straight through; the reply is handled by branch 18 of handleMessage.
     */
    private fun requestProgressWithStatusCheck(type: Int) {
        fetchOtaProgress(type)
    }

    private fun fetchOtaProgress(type: Int) {
        L.i(TAG, "fetchOtaProgress, type: $type.")
        mModel.queryUpgradingProgress(type)
    }

    //是否还有新版本等待升级
    private fun checkHasNextUpgradeFirmware(): Boolean {
        return OtaDataWrapper.hasNewVersion(mFirmwareList)
    }

    /**
     * 判断OTA是否已经在某个终态，防止旧的查询结果覆盖新的状态
     */
    private fun isTerminalOtaStatus(): Boolean {
        // Once a terminal value is stored, only dealOtaStatusChanged can replace it, because
        // branch 18 and handleFirmwareResult both return early on it.
        return when (mOtaStatus) {
            3,
            4,
            7 -> true
            else -> false
        }
    }

    /**
     * Same fallback as handlePageExit: the current type, else the firmware picked by
     * getFirmwareInfo, else -1.
     */
    private fun resolveBleHotspotCompletedFirmwareType(): Int {
        return mCurrentOtaType.takeIf { it != DEFAULT_OTA_TYPE_INVALID }
            ?: OtaDataWrapper.getFirmwareInfo(mFirmwareList)?.type
            ?: DEFAULT_OTA_TYPE_INVALID
    }

    private fun handleOtaSuccessTerminal(
        successFirmwareType: Int,
        hasRepeatNotify: Boolean = false,
        statusBean: ThingDevUpgradeStatusBean? = null
    ) {
        // The session ends and the guide closes even for a repeated success. The firmware is
        // removed before checking what remains, so with two pending firmwares the first success
        // leaves one and nothing more happens until the next status arrives.
        finishBleHotspotSession()
        view.dismissBleApConnectGuide()
        splitSuccessFromLocal(successFirmwareType)
        L.d(TAG, "handleOtaSuccessTerminal, firmwareType: $successFirmwareType")
        if (!checkHasNextUpgradeFirmware()) {
            L.i(
                TAG,
                "handleOtaSuccessTerminal, upgrade >> all succeed."
            )
            if (hasRepeatNotify) {
                return
            }
            postOtaResultEvent(0)
            // AP-direct devices stay on the page. The model records the finished version from
            // mOriginData, the view is reset to status 1 over the full original list, a toast is
            // shown, and the upgrade button is relabelled and disabled.
            if (DeviceUtils.isApDirectDev(devId)) {
                val successFirmware = mOriginData.firstOrNull { it.type == successFirmwareType }
                successFirmware?.let { firmware ->
                    mModel.setLocalDirectDevOtaFinish(firmware.version, firmware.type)
                }
                view.onUpgradeStatusChanged(
                    1,
                    DEFAULT_OTA_TYPE_INVALID, mOriginData
                )
                ThingToast.show(
                    context,
                    context.getString(R.string.thing_direct_connection_ota_transfer_success)
                )
                val updateConfirmText: String =
                    context.getString(R.string.thing_direct_connection_wait_for_upgrading)
                view.updateConfirmButtonText(updateConfirmText)
                view.disableUpgradeClick()
                return
            }
            view.showUpgradeSuccess()
            // Only devices that are not AP-direct reach this point; the page exits after 300 ms.
            finishOtaSuccess(statusBean)
        }
    }

    private fun handleOtaFailureTerminal(hasRepeatNotify: Boolean = false, onFailureUi: () -> Unit) {
        finishBleHotspotSession()
        view.dismissBleApConnectGuide()
        // A repeated failure skips the event and the UI but has still ended the session above.
        if (hasRepeatNotify) {
            L.w(TAG, "repeat failure status.....")
            return
        }
        // The event result is 1 here, 0 on success and 2 on timeout.
        postOtaResultEvent(1)
        view.showOTATimeOutView(0)
        onFailureUi()
    }

    private fun finishOtaSuccess(statusBean: ThingDevUpgradeStatusBean?) {
        if (statusBean != null) {
            // With a bean, the finish goes through handleMessage, where PID mode also reopens the
            // panel; without one, a plain runnable exits. Both paths wait 300 ms and respect
            // isFinish.
            val message = mHandler.obtainMessage(WHAT_OTA_FINISH)
            message.obj = Result<Any>(statusBean)
            mHandler.sendMessageDelayed(message, 300)
            return
        }
        mHandler.postDelayed({
            if (isFinish.get()) {
                return@postDelayed
            }
            isFinish.set(true)
            view.dismissBleApConnectGuide()
            view.exitPage()
        }, 300)
    }

    private fun postOtaResultEvent(result: Int) {
        val event: OTAResultEvent = OTAResultEvent()
        event.deviceId = devId
        event.result = result
        ThingBaseSdk.getEventBus().post(event)
    }

    /**
     * Removes only the first entry of the given type and reports whether one was found; with an
     * empty list or no match, nothing changes.
     */
    private fun splitSuccessFromLocal(firmwareType: Int): Boolean {
        if (mFirmwareList.isEmpty()) {
            return false
        }
        val iterator: MutableIterator<UpgradeInfoBean> = mFirmwareList.iterator()
        while (iterator.hasNext()) {
            val bean: UpgradeInfoBean = iterator.next()
            if (bean.type == firmwareType) {
                iterator.remove()
                return true
            }
        }
        return false
    }

    /**
     * Marks the session as a hotspot OTA and, when no type is known yet, takes one from the list
     * so cancel and success handling have a type to use.
     */
    private fun onBleHotspotOtaStart() {
        L.i(TAG, "onBleHotspotOtaStart devId=$devId")
        mIsBleApOtaType = true
        if (mCurrentOtaType == DEFAULT_OTA_TYPE_INVALID) {
            mCurrentOtaType = OtaDataWrapper.getFirmwareInfo(mFirmwareList)?.type
                ?: DEFAULT_OTA_TYPE_INVALID
        }
    }

    /**
     * Exhaustive over the session states. Only RECOVERING_NETWORK does a live check, and that
     * check can also end the session.
     */
    private fun shouldBlockCloudRefresh(): Boolean {
        return when (mBleHotspotSessionState) {
            BleHotspotSessionState.IDLE -> false
            BleHotspotSessionState.GUIDE_SHOWING,
            BleHotspotSessionState.OTA_RUNNING -> true
            BleHotspotSessionState.RECOVERING_NETWORK -> shouldBlockWhileRecoveringNetwork()
        }
    }

    /**
     * Stays blocked while the phone is still on the saved SSID or has no internet. Once it is on
     * another network with internet, the SSID and state are both cleared, so later calls return
     * false at once. For example, the same Wi-Fi name blocks, while a different name with internet
     * unblocks.
     */
    private fun shouldBlockWhileRecoveringNetwork(): Boolean {
        if (mBleHotspotSsid.isBlank()) {
            updateBleHotspotSessionState(BleHotspotSessionState.IDLE)
            return false
        }
        val currentWifiName = DeviceUtils.getWifiSsidWithPermissionCheck(context)
        if (currentWifiName.isNotEmpty() && currentWifiName == mBleHotspotSsid) {
            return true
        }
        if (!DeviceUtils.hasAvailableInternet(context)) {
            return true
        }
        updateBleHotspotSsid("")
        updateBleHotspotSessionState(BleHotspotSessionState.IDLE)
        return false
    }

    /**
     * Called on success, failure, timeout and page exit. A session with a saved SSID moves to
     * RECOVERING_NETWORK rather than IDLE, so refreshes stay blocked until the network check
     * passes.
     */
    private fun finishBleHotspotSession() {
        mIsBleApOtaType = false
        updateBleHotspotSessionState(
            if (mBleHotspotSsid.isBlank()) BleHotspotSessionState.IDLE else BleHotspotSessionState.RECOVERING_NETWORK
        )
    }

    /**
     * Writes both the field and the companion map. Every state change must go through here for a
     * new presenter of the same device to see it.
     */
    private fun updateBleHotspotSessionState(newState: BleHotspotSessionState) {
        mBleHotspotSessionState = newState
        if (newState == BleHotspotSessionState.IDLE) {
            activeSessionStates.remove(devId)
        } else {
            activeSessionStates[devId] = newState
        }
    }

    private fun updateBleHotspotSsid(newSsid: String) {
        mBleHotspotSsid = newSsid
        if (newSsid.isBlank()) {
            activeSessionSsids.remove(devId)
        } else {
            activeSessionSsids[devId] = newSsid
        }
    }

    /**
     * Every tip shown through here resets the UI when its dialog callback runs; the title defaults
     * to empty.
     */
    private fun showDialogAndReset(
        tip: String,
        title: String = "",
        confirm: String = context.getString(R.string.ota_I_know)
    ) {
        OtaDialogUtils.showTipDialog(
            context,
            tip,
            confirm,
            title
        ) { resetUIState() }
    }
}
