package com.calverex.smart.activator.search.result.ui.control

import android.content.Context
import android.text.TextUtils
import com.calverex.smart.activator.core.kit.bean.ThingDeviceActiveLimitBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveErrorCode
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorImpl
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.service.SearchResultManager
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.e
import com.calverex.smart.activator.search.result.util.RelationBean
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.uispecs.component.ProgressUtils

class SearchDeviceListPresenter(

    private val mContext: Context,
    private val mView: ISearchDeviceListView,
    private val mSearchActiveViewModel: SearchActiveViewModel
) {

    private var bleWiredDevice: ThingDisplayActiveBean? = null

    private val LOG_4G_PREFIX: String

    private var mDeviceRelationMap: Map<String, RelationBean> = HashMap()

    private var mGatewayBean: DeviceBean? = null

    internal fun failureDisplayLogic(
        errorCode: String, activeMode: ThingDeviceActiveModeEnum, id: String,
        isCanRetry: Boolean, msg: String?, errDesc: String? = null,
        limitBean: ThingDeviceActiveLimitBean? = null
    ) {
        var msg: String? = msg
        var isCanRetry = isCanRetry
        e("failureDisplayLogic ----- , errorcode = $errorCode,activeMode = $activeMode  uuid: $id")
        // This is set only for Wi-Fi or router errors (DHCP, wrong password, no router, cannot
        // connect). It stops EZ scanning from restarting at the end.
        var isCurrentWifiAnd24G = false
        var defaultMsg =
            getString(R.string.thing_activator_add_device_timeout)
        when (activeMode) {
            ThingDeviceActiveModeEnum.SUB -> {
                // In SUB mode every device that supports the mode gets the same error, and they
                // are sent in one batch. id is not used here.
                val devList = getAllTypeDevice(activeMode)
                if (TextUtils.equals(
                        errorCode,
                        ThingDeviceActiveErrorCode.SUB_DEV_OVER_LIMIT.errorCode
                    )
                ) {
                    defaultMsg =
                        String.format(
                            getString(R.string.thing_activator_zigbeesub_limit_tip),
                            mGatewayBean?.name
                        )
                }
                devList.forEach {
                    it.errorMsg = defaultMsg
                    it.errorCode = errorCode

                }
                mView.itemFailureEffect(devList)
            }


            ThingDeviceActiveModeEnum.LIGHTNING -> {
                // In LIGHTNING mode each device gets its own itemFailureEffect call, not one
                // batch.
                getAllTypeDevice(activeMode).forEach {
                    it.errorMsg = defaultMsg
                    it.errorCode = errorCode
                    mView.itemFailureEffect(arrayListOf(it))
                }
            }

            ThingDeviceActiveModeEnum.MATTER_DISCOVERY -> {
                getAllTypeDevice(activeMode).forEach {
                    // In MATTER_DISCOVERY mode only the device whose uniqueId equals id is failed.
                    // Its message comes from the error-code mapping, not from msg.
                    if (TextUtils.equals(it.uniqueId, id)) {
                        dismissCancelMatterDeviceDialog(it)
                        it.errorCode = errorCode
                        val errorInfo =
                            ErrorCodeMappingController.getErrorInfoByCode(errorCode);
                        it.errorMsg = errorInfo.errorTitle
                        mView.itemFailureEffect(arrayListOf(it))
                    }
                }
            }

            else -> {
                when (errorCode) {
                    "ACTIVE_IP_NOT_MATCHED" -> {
                        // For this code the caller's errDesc is shown when present. It falls back
                        // to the timeout text otherwise.
                        msg = errDesc ?: defaultMsg
                    }
                    ThingDeviceActiveErrorCode.SCAN_CONNECT_FAIL.errorCode -> {
                        msg = getString(R.string.thing_activator_pair_weak_signal)
                        isCanRetry = true
                    }
                    ThingDeviceActiveErrorCode.DHCP_DISPATCH_FAIL.errorCode -> {
                        msg = defaultMsg
                        isCurrentWifiAnd24G = true
                    }
                    ThingDeviceActiveErrorCode.WIFI_PASSWORD_ERROR.errorCode -> {
                        msg = getString(R.string.thing_activator_wifi_password_error)
                        isCurrentWifiAnd24G = true
                        clearWifiInfo()
                    }
                    ThingDeviceActiveErrorCode.NOT_FOUND_ROUTER.errorCode -> {
                        msg = getString(R.string.thing_activator_not_find_wifi)
                        isCurrentWifiAnd24G = true
                    }
                    ThingDeviceActiveErrorCode.CANNOT_NOT_CONNECT_ROUTER.errorCode -> {
                        msg = getString(R.string.config_ble_wifi_connot_connect_router)
                        isCurrentWifiAnd24G = true
                    }
                    "GUEST_NOT_SUPPORT_STRONG_BIND" -> {
                        msg =
                            getString(R.string.thing_activator_pair_not_complete_account)
                    }
                    "DEVICE_ALREADY_BIND" -> {
                        msg = getString(R.string.thing_activator_pair_bind_other)
                    }
                    "207026" -> {
                        msg =
                            String.format(
                                getString(R.string.thing_activator_zigbeesub_limit_tip),
                                mGatewayBean?.name
                            )
                    }
                    "420" -> {
                        msg = getString(R.string.act_certify_device)
                    }
                    "APP_PRODUCT_UNSUPPORT" -> {
                        msg = getString(R.string.not_support_this_device_in_current_app_title)
                    }
                    "REPLACE_PID_INVALID" -> {
                        msg = getString(R.string.thing_scan_wrong_qrcode)
                    }
                    "device_double_scan_check_failure" -> {
                        msg = getString(R.string.thing_activator_pair_weak_signal)
                        isCanRetry = true
                    }
                    "custom_failure_error_code" -> {
                        // For this code a msg from the caller is kept. The timeout text is used
                        // only when msg is null.
                        if (msg == null) {
                            msg = defaultMsg
                        }
                    }
                    ThingDeviceActiveErrorCode.STATIC_IP_CFG_IFACE_NOT_FOUND.errorCode -> {
                        msg = getString(R.string.static_ip_cfg_iface_not_found)
                    }
                    ThingDeviceActiveErrorCode.STATIC_IP_CFG_IFACE_START_FAILED.errorCode -> {
                        msg = getString(R.string.static_ip_cfg_iface_start_failed)
                    }
                    ThingDeviceActiveErrorCode.STATIC_IP_CFG_SET_IP_FAILED.errorCode -> {
                        msg = getString(R.string.static_ip_cfg_set_ip_failed)
                    }
                    ThingDeviceActiveErrorCode.STATIC_IP_CFG_UNKNOWN_FAILED.errorCode -> {
                        msg = getString(R.string.static_ip_cfg_unknown_failed)
                    }
                    ThingDeviceActiveErrorCode.STATIC_IP_CFG_DEVICE_NOT_SUPPORT.errorCode -> {
                        msg = getString(R.string.static_ip_cfg_device_not_support)
                    }
                    else -> {
                        msg = defaultMsg
                    }
                }
                // Only devices whose uniqueId equals id are changed. If none match, the list is
                // empty and the effects below get an empty list.
                val realDevList = mView.allData.filter {
                    TextUtils.equals(id, it.uniqueId)
                }
                realDevList.forEach {
                    it.errorMsg = msg
                    it.errorCode = errorCode
                    it.errorDesc = errDesc
                    if (limitBean != null) {
                        // limitBean only fills in successDevId and deviceName when they are empty.
                        // Values that are already set are never overwritten.
                        if (TextUtils.isEmpty(it.successDevId) && !TextUtils.isEmpty(
                                limitBean.id
                            )
                        ) {
                            it.successDevId = limitBean.id
                        }
                        if (TextUtils.isEmpty(it.deviceName) && !TextUtils.isEmpty(
                                limitBean.name
                            )
                        ) {
                            it.deviceName = limitBean.name
                        }
                    }
                }
                val hasFourG = realDevList.any { it.is4GFirstActivating() }
                // A 4G-first attempt that failed is marked as attempted and no longer 4G-first.
                // Without a limitBean it is also forced into the retry path. For example, an error
                // with no limitBean on a 4G-first device ends up in itemRetryEffect even when the
                // caller passed isCanRetry = false.
                if (hasFourG) {
                    if (limitBean == null) {
                        isCanRetry = true
                    }
                    logw("$LOG_4G_PREFIX failureFallback activeMode=$activeMode errorCode=$errorCode limitBean=${limitBean != null} deviceIds=${realDevList.map { it.uniqueId }}")
                    realDevList.forEach { bean ->
                        bean.set4GAttempted(true)
                        bean.set4GFirstActivating(false)
                        logi("$LOG_4G_PREFIX markFallback uniqueId=${bean.uniqueId} is4GAttempted=${bean.is4GAttempted()}")
                        // The 4G messages replace the message chosen earlier, but only for 207005
                        // and 207221. Any other code keeps the message picked by the errorCode
                        // switch.
                        if (errorCode == "207005") {
                            bean.errorMsg =
                                getString(R.string.thing_activator_ble_device_4g_query_failed)
                        } else if (errorCode == "207221") {
                            bean.errorMsg =
                                getString(R.string.thing_activator_ble_device_4g_unable)
                        }
                    }
                }

                val continueRetry =
                    mSearchActiveViewModel.linkmode == ConfigModeEnum.STATIC_IP_BLE.type
                // Retry is offered only when the error allows it, the mode is not SIGMESH_SUB and
                // the link mode is not STATIC_IP_BLE. In STATIC_IP_BLE link mode the device always
                // goes to the failure state instead, even if retry was allowed.
                if (isCanRetry && activeMode != ThingDeviceActiveModeEnum.SIGMESH_SUB && !continueRetry) {
                    mView.itemRetryEffect(realDevList)
                } else if (continueRetry) {
                    if (realIsBleWired(activeMode, realDevList)) {
                        bleWiredDevice = null
                    }
                    mView.itemFailureEffect(realDevList)
                } else {
                    if (realIsBleWired(activeMode, realDevList)) {
                        bleWiredDevice = null
                        if (limitBean != null) {
                            mView.itemFailureEffect(realDevList)
                        } else {
                            var shouldTryDualMode = false
                            realDevList.forEach {
                                // The result depends only on errorCode and link mode, so it comes
                                // out the same for every device in the loop. It stays true for the
                                // five static-IP config errors, and for "130" when the link mode
                                // is STATIC_IP_BLE.
                                shouldTryDualMode = (errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_IFACE_NOT_FOUND.errorCode
                                        || errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_IFACE_START_FAILED.errorCode
                                        || errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_SET_IP_FAILED.errorCode
                                        || errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_UNKNOWN_FAILED.errorCode
                                        || errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_DEVICE_NOT_SUPPORT.errorCode
                                        || (errorCode == "130" && mSearchActiveViewModel.linkmode == ConfigModeEnum.STATIC_IP_BLE.type))

                                // A BLE_WIRED device keeps its specific static-IP or "130"
                                // message. It gets the generic wired-failure text only when no
                                // dual-mode fallback applies.
                                if (activeMode == ThingDeviceActiveModeEnum.BLE_WIRED && !shouldTryDualMode) {
                                    it.errorMsg =
                                        getString(R.string.activator_ble_wired_active_failure)
                                }
                                // Every device's selected mode is cleared before the list is
                                // passed to itemRetryEffect.
                                it.selectedActiveModeEnum =
                                    null
                            }
                            mView.itemRetryEffect(realDevList)
                        }
                    } else {
                        mView.itemFailureEffect(realDevList)
                    }
                }
                // This runs after the retry or failure effect has been applied, so the failed 4G
                // devices are already marked as attempted.
                if (hasFourG) {
                    promote4GWaitingDualModeDevices("promote4GWait")
                }
            }
        }
        // The device is looked up again in allData after every branch above, so the next
        // activation is triggered whatever activeMode was. If no device matches id, this is only
        // logged.
        val currentFailureDevice =
            mView.allData.find { TextUtils.equals(it.uniqueId, id) }
        logi("current failureDevice = $currentFailureDevice")
        currentFailureDevice?.apply {
            goNextDeviceActivate()
        } ?: let {
            logi("current device is Addible!")
        }

        //无wifi和密码错误的错误码不走EZ配网模式
        if (!isCurrentWifiAnd24G && mSearchActiveViewModel.isNeedStartEzScan) {
            logi("no Wifi ErrorCode and isNeedStartEzScan")
            startEZScan()
        }

    }

    internal fun finishActivity(isOpenPanel: Boolean) {
        ProgressUtils.hideLoadingViewFullPage()
        SearchResultManager.finishActiveLogic(mContext, mView.successData, isOpenPanel)
        // Room data is refreshed only when relations were recorded. An empty map skips the
        // refresh.
        if (mDeviceRelationMap.isNotEmpty()) {
            ThingDeviceActivatorImpl.refreshRoomData()
        }
    }

    private fun getAllTypeDevice(activeMode: ThingDeviceActiveModeEnum) =
        mView.allData.filter { it.isSupport(activeMode) }.toList()


    private val autoAddDevice2DiyHome: Boolean by lazy { false }
}
