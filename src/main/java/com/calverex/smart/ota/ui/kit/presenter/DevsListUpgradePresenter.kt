/*
 * Drives the home-wide firmware upgrade list screen by asking DevUpgradeListModel for data and
 * actions, then taking results back as Messages that handleMessage dispatches by their what code.
 * Each list that arrives is marked in place by checkOptional and copied into devUpdateList and
 * currentBatchOtaDevIdList, which back press, batch upgrade and size queries later read. Batch
 * upgrade needs two steps: batchOtaDevCheck stores a device and requests its peers, then message
 * 21 opens a room-grouped sheet or upgrades that device alone. A small BLE hotspot session state
 * tracks a guided hotspot upgrade and blocks cloud refreshes while it runs.
 */
package com.calverex.smart.ota.ui.kit.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mvp.bean.Result
import com.calverex.smart.android.mvp.presenter.BasePresenter
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.device.bean.BatchFirmwareConfirmInfo
import com.calverex.smart.device.bean.FirmwareCheckResult
import com.calverex.smart.ota.ui.kit.R
import com.calverex.smart.ota.ui.kit.bean.DevOtaStatusUIBean
import com.calverex.smart.ota.ui.kit.bean.UpgradeDevUIBean
import com.calverex.smart.ota.ui.kit.contract.UpgradeDevListContract
import com.calverex.smart.ota.ui.kit.model.DevUpgradeListModel
import com.calverex.smart.ota.ui.kit.model.IUpgradeDevListModel
import com.calverex.smart.ota.ui.kit.util.DeviceUtils
import com.calverex.smart.ota.ui.kit.util.OtaDataWrapper
import com.calverex.smart.ota.ui.kit.util.OtaDialogUtils
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.stencil.app.ApiConfig
import com.calverex.stencil.app.Wgine

class DevsListUpgradePresenter(
    private val context: Context,
    private val homeId: String,
    private val mView: UpgradeDevListContract.IDevListView
) : BasePresenter(), UpgradeDevListContract.IPresenter {

    companion object {
        const val TAG = "firmware_ota_DevsListUpgradePresenter"
    }

    /**
     * Built with the inherited mHandler, so the model's results reach this presenter through
     * handleMessage.
     */
    private val mModel: IUpgradeDevListModel = DevUpgradeListModel(homeId, context, mHandler)
    /**
     * Counts success notifications per device id for status 101; handleUpgradeListStatus uses the
     * count to limit toasts.
     */
    private var mSuccessCallbackTimesMap = mutableMapOf<String, Int>()

    /**
     * Last list received, already passed through checkOptional; handleBackPressed scans it with
     * forbiddenReturn.
     */
    private var devUpdateList: MutableList<UpgradeDevUIBean> = mutableListOf()
    /**
     * Device stored by batchOtaDevCheck; message 21 and startUpgradeCurrent upgrade it when no
     * group batch is offered.
     */
    private var currentBatchOtaDevId = ""
    /**
     * Ids of items that are not ready-upgrading and support update, the same rule checkOptional
     * uses for select = 1; batchUpgrade falls back to it and getUpgradeDevListSize reports its
     * size.
     */
    private var currentBatchOtaDevIdList: MutableList<String> = mutableListOf()
    /**
     * Device whose hotspot connect guide is on screen; set in handleBleHotspotInfo and cleared on
     * a failed connect, a terminal status or page exit.
     */
    private var currentBleHotspotGuideDevId: String? = null
    /**
     * Device whose hotspot upgrade is under way, set by message 25 or a successful guide connect;
     * handlePageExit uses it to cancel the wait.
     */
    private var mBleHotspotOtaDevId: String? = null
    /**
     * Goes from IDLE to GUIDE_SHOWING when guide info arrives, to OTA_RUNNING on a successful
     * connect, and back to IDLE on a terminal status or page exit.
     */
    private var mBleHotspotSessionState: BleHotspotSessionState = BleHotspotSessionState.IDLE
    private var mBleHotspotSsid: String = ""

    /**
     * Used by handleBackPressed when the list was reached from a detail page.
     */
    private fun backToHome() {
        UrlRouter.execute(context, "thingSmart://home")
    }

    /**
     * Marks each item in place, select = 1 when it is not ready-upgrading and supports update,
     * otherwise 0, and returns the same list instance.
     */
    private fun checkOptional(list: List<UpgradeDevUIBean>): List<UpgradeDevUIBean> {
        list.forEach {
            if (!OtaDataWrapper.isReadyUpgrading(it.otaStatus)
                && it.isSupportUpdate
            ) {
                it.select = 1
            } else {
                it.select = 0
            }
        }
        return list
    }

    private fun clearBleApConnectGuideDevId(devId: String?) {
        if (currentBleHotspotGuideDevId == devId) {
            currentBleHotspotGuideDevId = null
        }
    }

    /**
     * With no argument the session is reset unconditionally; with an id it is reset only if that
     * id owns the session, so a terminal status from another device leaves a running session
     * alone.
     */
    private fun clearBleHotspotOtaSession(devId: String? = null) {
        if (devId != null && !TextUtils.equals(mBleHotspotOtaDevId, devId)) {
            return
        }
        mBleHotspotSessionState = BleHotspotSessionState.IDLE
        mBleHotspotOtaDevId = null
        mBleHotspotSsid = ""
    }

    /**
     * Shown instead of leaving the page; it only informs and does not cancel any upgrade.
     */
    private fun dealBleOtaBackPressed() {
        val msg = context.getString(R.string.thing_ota_ble_back_tip)
        val button = context.getString(com.calverex.smart.base.R.string.cancel_tip)
        OtaDialogUtils.showTipDialog(context, msg, button)
    }

    /**
     * Clears the guide id together with the dialog but leaves the session state for the caller to
     * reset.
     */
    private fun dismissBleApConnectGuide() {
        mView.dismissBleApConnectGuide()
        currentBleHotspotGuideDevId = null
    }

    /**
     * True only when the device bean exists, it is not a Wi-Fi plus BLE device, it lacks a
     * communicationId equal to devId with a positive protocolAttribute, its otaStatus is 2, and it
     * is SIG mesh, single BLE, beacon or Blue mesh.
     */
    private fun forbiddenReturn(updateBean: UpgradeDevUIBean): Boolean {
        val deviceBean = DeviceUtils.getDeviceBean(updateBean.devId) ?: return false
        if (DeviceUtils.isWifiBleDevice(updateBean.devId)) {
            return false
        }
        if (TextUtils.equals(
                deviceBean.communicationId,
                deviceBean.devId
            ) && deviceBean.protocolAttribute > 0
        ) {
            return false
        }
        if (updateBean.otaStatus == 2) {
            return deviceBean.isSigMesh || deviceBean.isSingleBle || deviceBean.isBeacon || deviceBean.isBlueMesh
        }
        return false
    }

    private fun handleBatchOtaSuccess(result: BatchFirmwareConfirmInfo) {
        L.i(TAG, "WHAT_BATCH_OTA_SUCCESS unSupportDevIds:" + result.unSupportDevIds + " confirmFailureDevIds:" + result.confirmFailureDevIds)
        // Joins unsupported ids, then confirm-failure ids, skipping a null part; with
        // unSupportDevIds [a, b] and confirmFailureDevIds [c] the list is [a, b, c], the tip names
        // a with count 3, and a, b and c each get a status bean sent to the model.
        val disUpdateList: MutableList<String> = mutableListOf()
        result.unSupportDevIds?.let { disUpdateList.addAll(it) }
        result.confirmFailureDevIds?.let { disUpdateList.addAll(it) }
        L.i(TAG, "disUpdateList:$disUpdateList")

        if (disUpdateList.size > 0) {
            val dev = DeviceUtils.getDeviceBean(disUpdateList[0])
            val devName = dev?.name
            // If the first device has no bean or name the tip is skipped, but the per-device
            // statuses below are still sent.
            if (devName != null) {
                mView.showDisableBatchOtaTip(devName, disUpdateList.size)
            }

            disUpdateList.forEach { devId ->
                val bean = DevOtaStatusUIBean(4, devId, "", -1, "5019", "")
                mModel.dealWithDevOtaStatus(bean)
            }
        }

        // Loading and the batch sheet close whether or not any device was rejected.
        ProgressUtils.hideLoadingViewInPage()
        mView.hideBatchOtaBottomDialog()
    }

    private fun handleBleHotspotInfo(devId: String, hotspotInfo: Map<String, Any>) {
        // An empty map is ignored and leaves the session state unchanged.
        if (hotspotInfo.isEmpty()) {
            return
        }
        currentBleHotspotGuideDevId = devId
        // A missing ssid becomes an empty string; the value appears only in the getUpgradeDevList
        // log and is cleared with the session.
        mBleHotspotSsid = hotspotInfo["ssid"]?.toString()?.trim().orEmpty()
        mBleHotspotSessionState = BleHotspotSessionState.GUIDE_SHOWING
        // The connect callback sets OTA_RUNNING and the owning device before notifying the model;
        // on failure only the guide id is cleared, so the state stays GUIDE_SHOWING, which does
        // not block refreshes.
        mView.showBleApConnectGuide(hotspotInfo) { isSuccess, throwable ->
            if (isSuccess) {
                mBleHotspotSessionState = BleHotspotSessionState.OTA_RUNNING
                mBleHotspotOtaDevId = devId
            }
            mModel.notifyBleHotspotConnectResult(devId, isSuccess, throwable)
            if (!isSuccess) {
                clearBleApConnectGuideDevId(devId)
            }
        }
    }

    /**
     * Records the owning device only; the session state is not changed here.
     */
    private fun handleBleHotspotOtaStart(devId: String) {
        L.i(TAG, "handleBleHotspotOtaStart devId=$devId")
        mBleHotspotOtaDevId = devId
    }

    private fun handleUpgradeListStatus(statusBean: DevOtaStatusUIBean, updatedList: List<UpgradeDevUIBean>) {
        val devName = statusBean.devName
        L.d(TAG,
            "handleUpgradeListStatus, 【" + devName + "】status: " + statusBean.status +
                    ", errorCode: " + statusBean.errorCode
        )
        L.i(TAG, "handleUpgradeListStatus list:$updatedList")
        // The guide is dismissed only when the status belongs to the device it shows, and the
        // session is cleared by id, so other devices' statuses leave both alone.
        if (
            isCurrentBleHotspotGuideDev(statusBean.devId) &&
            isBleHotspotTerminalStatus(statusBean.status)
        ) {
            dismissBleApConnectGuide()
        }
        if (isBleHotspotTerminalStatus(statusBean.status)) {
            clearBleHotspotOtaSession(statusBean.devId)
        }

        // 更新 devUpdateList
        var list = checkOptional(updatedList)
        L.i("firmware_ota_DeviceOtaListActivity", "after checkOptional list:$list")
        // Rebuilt on every status update so back press and batch upgrade see current states.
        devUpdateList.clear()
        devUpdateList.addAll(list)
        // 可批量升级的设备 id 列表
        currentBatchOtaDevIdList.clear()
        list.forEach {
            if (!OtaDataWrapper.isReadyUpgrading(it.otaStatus)
                && it.isSupportUpdate) {
                currentBatchOtaDevIdList.add(it.devId)
            } }

        // The view is reloaded before any toast or dialog below is shown.
        mView.reloadDevList(statusBean, list)

        when (statusBean.status) {
            101 -> {
                // Error code 5000 on status 101 produces no toast.
                if (!TextUtils.equals(statusBean.errorCode, "5000")) {
                    devName?.let {
                        // 限制最多有 1 次成功提示
                        val devId = statusBean.devId
                        // Toasts show on odd calls only: the first call stores 1 and toasts, the
                        // second stores 2, removes the entry and returns, so a third call starts
                        // again at 1 and toasts.
                        val count = (mSuccessCallbackTimesMap[devId] ?: 0) + 1
                        mSuccessCallbackTimesMap[devId] = count
                        L.i(TAG, "Current device has call success ${mSuccessCallbackTimesMap[devId]} times.")
                        if (count > 1) {
                            // 清理计数，避免导致下一次的升级成功弹窗无法显示。
                            mSuccessCallbackTimesMap.remove(devId)
                            // Returns from handleUpgradeListStatus itself, since let is inline;
                            // nothing follows the when, so only the toast is skipped.
                            return
                        }
                        val succeedTip = context.getString(R.string.thing_device_upgrade_list_ota_success, it)
                        ThingToast.show(context, succeedTip)
                    }
                }
            }
            4 -> {
                when (statusBean.errorCode) {
                    "5000" -> {
                        mView.remindShowLatestVersion(statusBean)
                    }
                    "5002" -> {
                        val msg = context.getString(R.string.thing_device_upgrade_ble_device_update_max)
                        val button = context.getString(R.string.ota_I_know)
                        OtaDialogUtils.showTipDialog(context, msg, button)
                    }
                    "5005" -> {
                        // 信号弱，继续升级/我知道了提示
                        val msg = context.getString(R.string.ota_wifi_signal_weak_tips)
                        val cancel = context.getString(R.string.ota_still_update)
                        val confirm = context.getString(R.string.ota_I_know)
                        // The cancel slot carries the ota_still_update text and calls
                        // continueUpdate with false; the confirm slot, ota_I_know, passes true;
                        // both handlers return true.
                        OtaDialogUtils.showConfirmAndCancelDialog(context, msg, cancel, confirm, object : BooleanConfirmAndCancelListener {
                            override fun onCancel(o: Any?): Boolean {
                                // 继续升级
                                mModel.continueUpdate(statusBean.devId, false)
                                return true
                            }

                            override fun onConfirm(o: Any?): Boolean {
                                mModel.continueUpdate(statusBean.devId, true)
                                return true
                            }

                        })
                    }
                    else -> { }
                }
            }
            else -> { }
        }
    }

    /**
     * Statuses 101, 4 and 7 end a hotspot session and close its guide.
     */
    private fun isBleHotspotTerminalStatus(status: Int): Boolean {
        return status == 101 ||
                status == 4 ||
                status == 7
    }

    private fun isCurrentBleHotspotGuideDev(devId: String?): Boolean {
        return TextUtils.equals(currentBleHotspotGuideDevId, devId)
    }

    private fun navigateToOtaDetails(devId: String) {
        val builder = UrlBuilder(context, "update_firmware")
        val bundle = Bundle().apply {
            putString("devId", devId)
            putBoolean("from_dev_list", true)
        }
        builder.putExtras(bundle)
        UrlRouter.execute(builder)
    }

    /**
     * Only OTA_RUNNING blocks; GUIDE_SHOWING and IDLE let list and batch requests through.
     */
    private fun shouldBlockCloudRefresh(): Boolean {
        return mBleHotspotSessionState == BleHotspotSessionState.OTA_RUNNING
    }

    override fun batchOtaDevCheck(devId: String) {
        if (shouldBlockCloudRefresh()) {
            L.i(
                TAG,
                "skip batchOtaDevCheck while ble hotspot ota is in progress, currentDevId=${mBleHotspotOtaDevId}, requestDevId=$devId"
            )
            return
        }
        // Stored before the request so message 21 can upgrade this device when no group is
        // offered.
        currentBatchOtaDevId = devId
        L.i(TAG, "devId:$devId")
        mModel.getBatchOtaDevList(devId)
    }

    override fun batchUpgrade(deviceIdList: List<String>?) {
        L.i(TAG, "batchUpgrade:$deviceIdList")
        // A null argument uses the stored eligible ids; a single id goes through startUpgrade and
        // its click checker, any other size, zero included, goes to batchOta. For [x]
        // startUpgrade(x) runs; for [x, y] batchOta([x, y]).
        val otaDeviceIdList = deviceIdList ?: currentBatchOtaDevIdList
        if (otaDeviceIdList.size == 1) {
            startUpgrade(otaDeviceIdList[0])
        } else {
            mModel.batchOta(otaDeviceIdList)
        }
    }

    override fun destroy() {
        mModel.destroy()
    }

    fun getContext(): Context {
        return context
    }

    override fun getUpgradeDevList() {
        if (shouldBlockCloudRefresh()) {
            L.i(
                TAG,
                "skip getUpgradeDevList while ble hotspot ota is in progress, devId=${mBleHotspotOtaDevId}, ssid=${mBleHotspotSsid}"
            )
            return
        }
        ProgressUtils.showLoadViewInPage(context)
        mModel.fetchDevListTobeUpgraded()
    }

    override fun getUpgradeDevListSize(): Int {
        // Counts only batch-eligible devices, not every listed device.
        return currentBatchOtaDevIdList.size
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode && 1002 == requestCode) {
            data?.getIntExtra("ota_upgrade_state", 1)
        }
    }

    override fun handleBackPressed(isFromDetail: Boolean) {
        // Any item passing forbiddenReturn keeps the user on the page with a tip; otherwise a page
        // opened from details returns home and others just exit.
        if (devUpdateList.any { forbiddenReturn(it) }) {
            dealBleOtaBackPressed()
        } else if (isFromDetail) {
            backToHome()
        } else {
            mView.exitPage()
        }
    }

    override fun handleDevItemClick(devId: String) {
        val currEnv = Wgine.getEnv()
        // 线上设备且当前连接的不是线上环境
        if (DeviceUtils.isDevUnderOnlineEnv(devId)
            && currEnv != ApiConfig.EnvConfig.ONLINE
        ) {
            val msg = context.getString(R.string.env_wrong_tip)
            val cancel = context.getString(R.string.ota_I_know)
            OtaDialogUtils.showTipDialog(context, msg, cancel)
            return
        }
        navigateToOtaDetails(devId)
    }

    override fun handleLatestVersionDev(statusBean: DevOtaStatusUIBean) {
        mModel.removeLatestVersionFirmware(statusBean)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Every handled message is expected to carry a Result in msg.obj.
        val result = msg.obj as Result
        when (msg.what) {
            // 更新设备列表
            16 -> {
                val list = result.obj as List<UpgradeDevUIBean>
                ProgressUtils.hideLoadingViewInPage()
                if (mView.hasFailureView()) {
                    mView.removeFailureView()
                }
                // An empty list only shows the empty view; devUpdateList and
                // currentBatchOtaDevIdList keep their earlier contents.
                if (list.isEmpty()) {
                    mView.showEmptyView()
                } else {
                    // Same rebuild as in handleUpgradeListStatus, but the view gets a full display
                    // instead of a per-status reload.
                    devUpdateList.clear()
                    currentBatchOtaDevIdList.clear()
                    var list = checkOptional(list)
                    L.i("firmware_ota_DeviceOtaListActivity", "after checkOptional list:$list")
                    devUpdateList.addAll(list)
                    list.forEach {
                        if (!OtaDataWrapper.isReadyUpgrading(it.otaStatus)
                            && it.isSupportUpdate
                        ) {
                            currentBatchOtaDevIdList.add(it.devId)
                        }
                    }
                    mView.displayDevList(list)
                }
            }

            // 设置列表获取失败 failure view
            17 -> {
                ProgressUtils.hideLoadingViewInPage()
                // Only one failure view is added even if this message repeats.
                if (!mView.hasFailureView()) {
                    mView.showFailureView()
                }
            }

            // 刷新列表状态
            18 -> {
                val pair = result.obj as Pair<DevOtaStatusUIBean, List<UpgradeDevUIBean>>
                handleUpgradeListStatus(pair.first, pair.second)
            }

            // 所有设备均已升级到最新版本
            19 -> {
                L.i(TAG, "all devices upgraded succeed in this home.")
                mView.showEmptyView()
            }

            21 -> {
                ProgressUtils.hideLoadingViewInPage()
                val firmwareCheckResult = result.obj as FirmwareCheckResult
                // With grouping supported the model's room-grouped list fills the bottom sheet;
                // otherwise the device stored by batchOtaDevCheck is upgraded alone.
                if (firmwareCheckResult.isSupportGroup) {
                    L.i(TAG, "There are devices that can be upgraded in bulk together")
                    // 按照房间分类
                    val batchGroup = mModel.getBatchOtaDevListByRoom()
                    mView.showBatchOtaBottomDialog(batchGroup)
                } else {
                    L.i(TAG, "There are no devices that can be upgraded in bulk together")
                    startUpgrade(currentBatchOtaDevId)
                }
            }
            22 -> {
                ProgressUtils.hideLoadingViewInPage()
                L.i(TAG, "WHAT_REQUEST_BATCH_DEV_LIST_FAILED ：" + result.errorCode + " " + result.error)
                ThingToast.show(context, result.error)
            }

            23 -> {
                val result = result.obj as BatchFirmwareConfirmInfo
                L.i(TAG, "WHAT_BATCH_OTA_SUCCESS :$result")
                handleBatchOtaSuccess(result)
            }
            24 -> {
                ProgressUtils.hideLoadingViewInPage()
                L.i(TAG, "WHAT_BATCH_OTA_FAILED ：" + result.errorCode + " " + result.error)
            }

            // 蓝牙热点 OTA 开始
            25 -> {
                // A non-String payload returns true at once, skipping the superclass handler.
                val devId = result.obj as? String ?: return true
                handleBleHotspotOtaStart(devId)
            }
            // 蓝牙热点连接指引信息
            26 -> {
                val pair = result.obj as Pair<String, Map<String, Any>>
                handleBleHotspotInfo(pair.first, pair.second)
            }

            else -> {}
        }
        // Every other case, handled or not, also passes the message to the superclass.
        return super.handleMessage(msg)
    }

    override fun handlePageExit() {
        val otaDevId = mBleHotspotOtaDevId
        // Runs only while a hotspot upgrade device is recorded; it cancels the model's wake-up
        // wait, then clears the session and guide id for that device.
        if (!otaDevId.isNullOrEmpty()) {
            L.i(TAG, "handlePageExit cancel ble ap ota, devId=$otaDevId")
            mModel.cancelWaitingToWakeUp(otaDevId)
            clearBleHotspotOtaSession(otaDevId)
            clearBleApConnectGuideDevId(otaDevId)
        }
    }

    override fun startUpgrade(devId: String) {
        L.d(TAG, "startUpgrade, devId: $devId.")
        // A null checker means nothing starts; otherwise startOta runs only inside the checker's
        // callback.
        val checker = mModel.getUpgradeClickChecker(devId)
        checker?.check {
            L.i(TAG, "startUpgrade >> after check, begin to upgrade.")
            mModel.startOta(devId)
        }
    }

    override fun startUpgradeCurrent() {
        // Does nothing until batchOtaDevCheck has stored a device id.
        if (currentBatchOtaDevId.length > 0) {
            startUpgrade(currentBatchOtaDevId)
        }
    }
}
