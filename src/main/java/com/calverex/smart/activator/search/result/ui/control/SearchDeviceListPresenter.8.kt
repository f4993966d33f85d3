package com.calverex.smart.activator.search.result.ui.control

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import com.calverex.smart.activator.core.kit.builder.ThingActivatorScanBuilder
import com.calverex.smart.activator.core.kit.constant.ThingActivatorScanType
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.utils.isSupport4GActive
import com.calverex.smart.activator.core.kit.utils.isSupportObtainWifiListBeforeActive
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.plug.api.enums.ThingDeviceStateEnum
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.e
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.activator.ui.kit.utils.showThreadGatewayList
import com.calverex.smart.android.ble.api.ScanType
import com.calverex.smart.api.MicroContext
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog

class SearchDeviceListPresenter internal constructor(
    private val mContext: Context,
    private val mView: ISearchDeviceListView,
    private val mSearchActiveViewModel: SearchActiveViewModel
) {

    private var mMatterCancelDialogPair: Pair<String, ThingCommonDialog>? = null
    private var isShowedWifiInput = false
    private var needWifiDevice: ThingDisplayActiveBean? = null
    private var mMatterGwId: String? = null
    private var isShowingMatterThreadGw = false
    private var isAlreadyShowedMatterThreadGw = false
    private val LOG_4G_PREFIX: String = "[4G]"

    /**
     * [excludeDevice] 通过 Plug&Play 激活成功后, 结算本轮其它设备:
     *   - 需要 Wi-Fi、非 Plug&Play、既不可添加也未失败的设备: 调 `cancelActive` 并停止配网动效;
     *   - 需要 Wi-Fi 的 Plug&Play 设备中可添加或可激活的: 启动配网动效;
     *   - 不需要 Wi-Fi 的异步设备中可添加的: 启动配网动效.
     */
    private fun settlePendingDevicesAfterPlugPlaySuccess(excludeDevice: ThingDisplayActiveBean) {
        val otherDevices = mView.allAvailableData
            .filter { it != excludeDevice }
        val needWifiDevices = otherDevices
            .filter { it.isNeedWifiDevice }
        val windyDevices = needWifiDevices
            .filter { !it.isPlugPlay }
            .filter { !it.isAddible && !it.isFailure }

        // Each device is cancelled by its first supported activator type. A device with an empty
        // type list is not cancelled, but it still loses its effect in the next step.
        for (bean in windyDevices) {
            val activeMode =
                bean.scanDeviceBean.supprotActivatorTypeList.firstOrNull() ?: continue
            mSearchActiveViewModel.cancelActive(activeMode, bean.uniqueId)
        }

        if (windyDevices.isNotEmpty()) {
            mView.itemCancelEffect(windyDevices)
        }

        val mtsMeshDevices = needWifiDevices
            .filter { it.isPlugPlay }
            .filter { it.isAddible || it.isActivatable }

        if (mtsMeshDevices.isNotEmpty()) {
            mView.itemStartEffect(mtsMeshDevices)
        }

        val asyncDevices = otherDevices
            .filter { !it.isNeedWifiDevice && it.isASyncDevice }
            .filter { it.isAddible }

        if (asyncDevices.isNotEmpty()) {
            logi("settlePendingDevicesAfterPlugPlaySuccess: promote noWifi async devices to PROCESS, uniqueIds=${asyncDevices.map { it.uniqueId }}")
            mView.itemStartEffect(asyncDevices)
        }
    }

    internal fun ThingDisplayActiveBean.should4GFirst(): Boolean {
        return isSupport4GActive(scanDeviceBean) && !is4GAttempted
    }

    /**
     * 用户点击跳过时, 对不走 4G 兜底配 Wi-Fi、也不支持 MULT_MODE 的需要 Wi-Fi 的设备返回 true.
     */
    private fun shouldForceOpenWifiInputForUserClick(bean: ThingDisplayActiveBean): Boolean {
        if (!mView.isClickSkip) return false
        if (isFallback4GNeedWifi(bean)) return false
        if (bean.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)) return false
        return bean.isNeedWifiDevice
    }

    private fun showCancelMatterDeviceDialog(bean: ThingDisplayActiveBean) {
        // The dialog is built only when none is cached. Later calls reuse it, so its listeners and
        // stored uniqueId stay bound to the bean passed when it was built.
        if (mMatterCancelDialogPair == null) {
            val dialog = ThingCommonDialog.Builder(mContext)
                .setTitle(getString(R.string.thing_activator_check_cancel_active))
                .setMessageGravity(Gravity.START)
                .setMessage(getString(R.string.thing_activator_check_cancel_active_message))
                .setPositiveButton(
                    getString(R.string.Confirm),
                    CancelMatterConfirmListener(bean, this)
                )
                .setNegativeButton(getString(
                    R.string.cancel),
                    object : IThingCommonDialog.OnClickListener {
                        override fun onClick(dialog: IThingCommonDialog, which: Int) {
                            dismissCancelMatterDeviceDialog(bean)
                        }
                    })
                .setDismissOnTouchOutside(true)
                .create()
            val uniqueId = bean.uniqueId
            mMatterCancelDialogPair = Pair(uniqueId, dialog)
        }
        mMatterCancelDialogPair!!.second.show()
    }

    private fun showDevAlreadyBindTip(bean: ThingDisplayActiveBean) {
        val sb = StringBuilder()
        // Remaining cards are those neither activated nor failed. If none remain, the tip uses the
        // first message and a cancel button; otherwise it uses the second message and a "no"
        // button.
        val existCard = this.mView.allData.filterNot { item ->
            item.isActiveSuccess || item.deviceState == ThingDeviceStateEnum.DEVICE_FAIL_STATE
        }
        val positiveTx = getString(R.string.submit)
        val negativeTx = if (existCard.isNullOrEmpty()) {
            sb.append(getString(R.string.thing_activator_pairing_unbind_alert_message1))
            getString(R.string.cancel)
        } else {
            sb.append(getString(R.string.thing_activator_pairing_unbind_alert_message2))
            getString(R.string.config_nearby_back_alert_no)
        }
        ThingCommonDialog.Builder(mContext)
            .setTitle(getString(R.string.config_fail_feedback))
            .setMessageGravity(Gravity.START)
            .setMessage(sb.toString())
            .setPositiveButton(positiveTx,
                DevAlreadyBindTipListener(bean, this)
            )
            .setNegativeButton(negativeTx)
            .setDismissOnTouchOutside(true)
            .show()
    }

    private fun showMatterGatewayDialog(bean: ThingDisplayActiveBean) {
        // This guard keeps a second tap from opening another gateway list while one is open. Each
        // of the three callbacks clears the flag, so the list can open again after any outcome.
        if (isShowingMatterThreadGw) {
            logi(" ---- showMatterGatewayDialog isShowingMatterThreadGw!!!")
            return
        }

        isShowingMatterThreadGw = true

        showThreadGatewayList(mContext, { choiceGwId ->
            logi("---- showGatewayDialog gwId = $choiceGwId")
            isShowingMatterThreadGw = false
            mMatterGwId = choiceGwId

            mView.itemStartEffect(arrayListOf(bean))

            preActive(bean)
        }, { gwErrorCode ->
            isShowingMatterThreadGw = false

            // For a Matter Thread BLE device, this error code continues activation without a
            // chosen gateway. The already-shown flag is set so the gateway list is not offered
            // again.
            if (gwErrorCode == "3054" && bean.isMatterThreadBleDevice()) {
                logw("3054 && isBleThreadSub")
                isAlreadyShowedMatterThreadGw = true
                mView.itemStartEffect(arrayListOf(bean))
                preActive(bean)
            } else {
                failureDisplayLogic(
                    "3054", bean.scanDeviceBean.supprotActivatorTypeList[0],
                    bean.uniqueId, false, ""
                )
            }
        }, {
            isShowingMatterThreadGw = false
            mView.itemCancelEffect(arrayListOf(bean))
        })
    }

    @SuppressLint("StringFormatInvalid")
    private fun showMeshCancelDialog(
        deviceName: String,
        meshSubList: List<ThingDisplayActiveBean>,
        activeMode: ThingDeviceActiveModeEnum,
    ) {
        // Needs at least two entries in meshSubList, or the index 1 read throws. The name shown is
        // the first entry that differs from deviceName, so the dialog never names the tapped
        // device twice.
        val otherDeviceName =
            if (TextUtils.equals(meshSubList[0].deviceName, deviceName)) meshSubList[1].deviceName
            else meshSubList[0].deviceName
        // The count excludes one device. With 4 mesh sub-devices the message names one other
        // device and the number 3.
        val content = if (meshSubList.size > 2) {
            String.format(
                mContext.getString(R.string.thing_activator_activate_stop_dialog_content_muti_device),
                otherDeviceName,
                meshSubList.size - 1
            )
        } else {
            String.format(
                mContext.getString(R.string.thing_activator_activate_stop_dialog_content_one_device),
                otherDeviceName
            )
        }
        FamilyDialogUtils.showConfirmAndCancelDialog(
            mContext,
            String.format(
                mContext.getString(R.string.thing_activator_activate_stop_dialog_title),
                deviceName
            ),
            content,
            MeshCancelListener(meshSubList, this, activeMode)
        )
    }

    private fun startActiveDevice(bean: ThingDisplayActiveBean?) {
        if (bean == null) {
            e("startActiveDevice is null bean !!!")
            return
        }
        logi(
            "startActiveDevice name=${bean.deviceName} uniqueId=${bean.uniqueId} " +
                "support4G=${isSupport4GActive(bean.scanDeviceBean)} should4GFirst=${bean.should4GFirst()} " +
                "fallbackNeedWifi=${isFallback4GNeedWifi(bean)} hasWifiInfo=${hasWifiInfo()} " +
                "isClickSkip=${mView.isClickSkip}"
        )

        // 4G is tried before any Wi-Fi prompt, and only once per bean, because should4GFirst
        // checks is4GAttempted.
        if (bean.should4GFirst()) {
            // This is marked before preActive, so the activation path can tell it is a 4G-first
            // attempt.
            bean.set4GFirstActivating(true)
            logi("$LOG_4G_PREFIX startActiveDevice use4GFirst uniqueId=${bean.uniqueId}")
            mView.itemStartEffect(arrayListOf(bean))
            preActive(bean)
        } else {
            // From here on, the device needs Wi-Fi and no credentials are stored yet.
            if (bean.isNeedWifiDevice && !hasWifiInfo()) {
                if (bean.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)) {
                    // After the user skips, a MULT_MODE device that does not fall back to
                    // 4G-needing-Wi-Fi is activated without asking for Wi-Fi.
                    if (mView.isClickSkip && !isFallback4GNeedWifi(bean)) {
                        mView.itemStartEffect(arrayListOf(bean))
                        preActive(bean)
                        return
                    }

                    // The Wi-Fi input was already shown once, so it is not simply reopened. A
                    // device that can list SSIDs first either reopens the input or fetches its
                    // SSID list.
                    if (isShowedWifiInput) {
                        if (isSupportObtainWifiListBeforeActive(bean.scanDeviceBean)) {
                            val needQuerySsidList = needQueryDeviceSsidList(bean)
                            logi("startActiveByDevice ssidList queryState: $needQuerySsidList ")
                            if (!needQuerySsidList) {
                                // The bean is remembered so activation can resume once the user
                                // submits Wi-Fi details.
                                needWifiDevice = bean
                                openWifiInput(bean.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) && !isFallback4GNeedWifi(bean), bean.scanDeviceBean.isSupport5G)
                                return
                            }

                            startFetchDeviceSsid(bean)
                        } else {
                            mView.itemCancelEffect(arrayListOf(bean))
                        }
                    } else {
                        needWifiDevice = bean
                        openWifiInput(bean.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) && !isFallback4GNeedWifi(bean), bean.scanDeviceBean.isSupport5G)
                    }
                } else {
                    if (!isShowedWifiInput) {
                        needWifiDevice = bean
                        openWifiInput(bean.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) && !isFallback4GNeedWifi(bean), bean.scanDeviceBean.isSupport5G)
                        return
                    }
                    mView.itemCancelEffect(arrayListOf(bean))
                    preActive(bean)
                }
            } else {
                mView.itemStartEffect(arrayListOf(bean))
                preActive(bean)
            }
        }
    }

    private fun startEZScan() {
        // The view model decides whether an EZ scan is needed. When it returns false, no scan
        // starts and no event point is uploaded.
        if (!mSearchActiveViewModel.isNeedStartEzScan) {
            logi("startEZScan isNeedStartEzScan:false")
            return
        }
        logi("startEZScan")
        val builder = ThingActivatorScanBuilder()
        // The application context is used so the scan does not hold a reference to the page
        // context.
        val application: Application = MicroContext.getApplication()

        builder.setContext(application)

        // SSID, password and token are set only when present, and the builder keeps its defaults
        // otherwise.
        mView.wifiName()?.let { builder.setSSid(it) }
        mView.wifiPassword()?.let { builder.setPwd(it) }
        mView.token?.let { builder.setToken(it) }

        builder.setBlueScanDeviceTypeList(arrayListOf(ScanType.SINGLE))
        builder.setScanTypeList(arrayListOf(ThingActivatorScanType.EZ))
        // The scan times out after 120 000 ms, which is two minutes.
        builder.setMillisTimeOut(120_000)

        mSearchActiveViewModel.startScan(builder)

        ThingActivatorEventPointsUploadKit.getInstance()
            .searchResultPageStartEZ(mView.token)
    }

}
