package com.calverex.smart.activator.search.result.ui.control

import android.content.Context
import android.text.TextUtils
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.utils.isSupport4GActive
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.d
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispecs.component.ProgressUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SearchDeviceListPresenter(
    context: Context,
    view: ISearchDeviceListView,
    searchActiveViewModel: SearchActiveViewModel,
    plugPlayFallbackCodes: Set<Int>
) {

    internal val mSearchActiveViewModel: SearchActiveViewModel = searchActiveViewModel

    internal val mContext: Context = context
    internal val mView : ISearchDeviceListView = view

    private var isAlreadyShowedMatterThreadGw: Boolean = false

    private var mMatterGwId: String? = null

    private lateinit var autoBindLogicScope: CoroutineScope

    internal var needWifiDevice: ThingDisplayActiveBean? = null

    internal lateinit var mPlugPlayState: PlugPlayState

    /**
     * plugPlay 业务侧判定为失败需要直接兜底并继续下一个设备的 IoT 码集合。
     */
    private val PLUG_PLAY_FALLBACK_CODES: Set<Int> = plugPlayFallbackCodes

    private fun handleExitLogic(isOpenPanel : Boolean) {
        val availableBeans = mView.allAvailableData.filter { it.isAddible }

        val needResetUniqueCodeList = availableBeans.filter { it.isAlreadyActiveSuccess }

        // Sub devices are removed one by one. All other successful devices are reset in one call
        // that needs the token, so that reset is skipped when the token is empty.
        val pairSubAddList = needResetUniqueCodeList.filter { it.isSupport(ThingDeviceActiveModeEnum.SUB) }
        pairSubAddList.forEach {
            d("sub device reset ： ${it.scanDeviceBean.name}")
            ThingActivatorCoreKit.getActiveManager().removeSubDevice(it.scanDeviceBean)
        }
        val needResetBeanList = needResetUniqueCodeList.filter { !it.isSupport(ThingDeviceActiveModeEnum.SUB) }
        val resetCodeList = needResetBeanList.map { it.scanDeviceBean.uniqueId }.toList()
        if (mView.token.isNullOrEmpty().not()) {
            ThingActivatorCoreKit.getActiveManager()
                .resetDeviceList(listOf(mView.token!!), resetCodeList)
        }

        if (SDKOperateManager.isTourist()) {
            // For a tourist, any guest bind rejection routes to user information and finishes
            // without the panel. Auto-binding to a gateway is skipped.
            val failureTouristOwnerBeanList = mView.allData.filter { it.errorCode == "GUEST_NOT_SUPPORT_STRONG_BIND" || it.errorCode == "DEVICE_ALREADY_BIND" }

            if (failureTouristOwnerBeanList.isNotEmpty()) {
                UrlRouter.execute(UrlRouter.makeBuilder(mContext, "complete_user_information") )
                finishActivity(false)
                return
            }
        }

        if (isAutoBindSubDevice2Gateway()) {
            ProgressUtils.showLoadingViewFullPage(mContext)
            val allDeviceList = SDKOperateManager.getDeviceList()
            // Unbound mesh or beacon sub devices are those with no parent and protocolAttribute <=
            // 0. The same rule is used in isAutoBindSubDevice2Gateway.
            val allSubDeviceList = allDeviceList.filter {
                (it.isSigMesh || it.isBeacon) && TextUtils.isEmpty(it.parentDevId) && it.protocolAttribute <= 0
            }.map { it.devId }
            logi("all sub device list = $allSubDeviceList")

            val singleBleSubDeviceList = allDeviceList.filter { isSubBleDevice(it) }.map { it.devId }
            logi("single ble sub device list = $singleBleSubDeviceList")

            if (allSubDeviceList.isNullOrEmpty() && singleBleSubDeviceList.isNullOrEmpty()) {
                finishActivity(isOpenPanel)
            } else {
                // If the coroutine fails, the handler still finishes the activity with
                // isOpenPanel. The full-page loading shown above never keeps the page open on
                // error.
                autoBindLogicScope.launch(CoroutineExceptionHandler { _, throwable ->
                    loge("handleExitLogic auto bind error: ${throwable.message}")
                    finishActivity(isOpenPanel)
                }) {
                    val supportAutoBindGatewayList = getSupportAutoBindGatewayList()
                    if (supportAutoBindGatewayList.isNullOrEmpty().not()) {
                        // Any standalone BLE sub device, or a choice between several gateways,
                        // goes to the mini program page. Only the case of exactly one gateway and
                        // mesh or beacon subs reaches autoBind.
                        if (singleBleSubDeviceList.isNotEmpty() || supportAutoBindGatewayList!!.size > 1) {
                            val miniProgramPath = getMiniProgramPath()
                            UrlRouter.execute(mContext, miniProgramPath)
                            finishActivity(false)
                        } else {
                            // A single gateway binds automatically only if its BLE sub-device
                            // limit covers every unbound sub device. With blu = 10 and 12 sub
                            // devices, the user is routed to the mini program page instead.
                            if (supportAutoBindGatewayList!![0].subMaximum.blu >= allSubDeviceList.size) {
                                autoBind(supportAutoBindGatewayList!![0].gwId, allSubDeviceList, isOpenPanel)
                            } else {
                                val miniProgramPath = getMiniProgramPath()
                                UrlRouter.execute(mContext, miniProgramPath)
                                finishActivity(false)
                            }
                        }
                    } else {
                        finishActivity(isOpenPanel)
                    }
                }
            }
        } else {
            finishActivity(isOpenPanel)
        }
    }

    internal fun isPlugPlayDeviceMatchCurrent(deviceBean: DeviceBean): Boolean {
        val current = needWifiDevice ?: return false
        return isPlugPlayDeviceMatchUuid(deviceBean, current.uniqueId)
    }

    private fun isPlugPlayDeviceMatchUuid(deviceBean: DeviceBean, uuid: String?): Boolean {
        // An empty uuid never matches. Otherwise it may equal either the device uuid or the devId.
        return !uuid.isNullOrEmpty() && (uuid == deviceBean.uuid || uuid == deviceBean.devId)
    }

    internal fun isPlugPlayFallbackCode(code : Int): Boolean {
        return code in PLUG_PLAY_FALLBACK_CODES
    }

    /**
     * plugPlay 首步失败主动兜底：立即将 [needWifiDevice] 标记为失败，并继续下一台设备的配网流程。
     */
    internal fun handlePlugPlayFirstStepFailureProactively(code: Int, msg: String?) {
        val target = needWifiDevice
        if (target == null) {
            logw("plugPlay first-step failure proactively: needWifiDevice is null, skip")
            return
        }
        if (!target.isPlugPlay) {
            logw("plugPlay first-step failure proactively: current device is not plug&play, skip")
            return
        }
        if (mPlugPlayState is PlugPlayState.FailureSettled) {
            logw("plugPlay first-step failure proactively: already handled, skip")
            return
        }
        // The state is set before any side effect. A second call for the same failure returns at
        // the check above. Nothing in this method sets it back.
        mPlugPlayState = PlugPlayState.FailureSettled
        // The first supported activator type is the mode whose activation gets cancelled.
        val activeMode = target.scanDeviceBean.supprotActivatorTypeList[0] as ThingDeviceActiveModeEnum
        loge("plugPlay first-step failure proactively -> direct failure, uniqueId=${target.uniqueId} code=$code msg=$msg")
        target.errorCode = code.toString()
        target.errorMsg = getString(R.string.thing_activator_add_device_timeout)
        mSearchActiveViewModel.cancelActive(activeMode)
        mView.itemFailureEffect(arrayListOf(target))
        // 先把 wifi 信息清空，下面的判断才能正确进行
        mView.resetWifiInfo()

        // 没有 wifi 信息时，将其余待配网的 wifi 设备重置回可新增状态
        if (!hasWifiInfo()) {
            // The target is excluded because it was just marked as failed. Only wifi devices still
            // waiting to activate go back to the add state.
            val pendingReset = mView.allAvailableData
                .filter { it != target }
                .filter { it.isNeedWifiDevice && it.isActivatable }
            if (pendingReset.isNotEmpty()) {
                logi("plugPlay first-step failure: reset pending wifi devices to ADD, uniqueIds=${pendingReset.map { it.uniqueId }}")
                mView.itemCancelEffect(pendingReset)
            }
        }

        // 禁用当前 session 的 plugPlay 并启动下一台设备配网
        disablePlugPlayForSession("first device plug&play hard failure code=$code")
        goNextDeviceActivate()
    }

    /**
     * 4G-capable devices whose 4G attempt has already been made fall back to needing wifi.
     */
    private fun isFallback4GNeedWifi(availableStatusBean: ThingDisplayActiveBean) = isSupport4GActive(availableStatusBean.scanDeviceBean) && availableStatusBean.is4GAttempted

    private fun isNeedShowGatewayDialog(bean: ThingDisplayActiveBean): Boolean {
        // A Matter thread BLE device never shows the dialog again once it has been shown or a
        // gateway id is known.
        if ((bean.isMatterThreadBleDevice && (isAlreadyShowedMatterThreadGw || mMatterGwId.isNullOrEmpty().not()))) {
            return false
        }

        return bean.isMatterThreadSub && mMatterGwId.isNullOrEmpty()
    }

    private fun isSigmeshSubActiving(): Boolean = mView.getCurrentBlueToothActiveModeType() != null && mView.getCurrentBlueToothActiveModeType() == ThingDeviceActiveModeEnum.SIGMESH_SUB

    private fun hasDeviceActiveNow(): Boolean {
        // Failed entries are ignored. Only async devices that are still activating count as busy.
        mView.allData.filter { it.isFailure.not() }.forEach {
            if (it.isASyncDevice && it.isActiving) {
                logi("hasDeviceActiveNow --- ${it.deviceName}")
                return true
            }
        }
        return false
    }

    private fun hasDeviceActiveNowWithoutMulti(): Boolean {
        mView.allData.forEach {
            // Unlike hasDeviceActiveNow, failed entries are not filtered out here, and multi-mode
            // devices never count.
            if (it.isASyncDevice && it.isActiving && it.isMultiModeDevice.not()) {
                return true
            }
        }
        return false
    }

    internal fun isDeviceSearchingNow(): Boolean {
        return mView.allData.filter { it.isFailure.not() }.any { it.isLoading }
    }

    internal fun hasWifiInfo() : Boolean {
        // STATIC_IP_BLE needs no wifi name, so it always counts as having wifi info.
        if (mSearchActiveViewModel.getLinkmode() == ConfigModeEnum.STATIC_IP_BLE.type) {
            return true
        }
        return mView.wifiName().isNullOrEmpty().not()
    }

    private fun isAutoBindSubDevice2Gateway(): Boolean {
        // The PackConfig value overrides the resource default.
        val isAutoBindSubDevice2Gateway = PackConfig.getBoolean("is_gateway_binding_after_activate",
            ThingSdk.getApplication().resources.getBoolean(R.bool.is_gateway_binding_after_activate))
        if (!isAutoBindSubDevice2Gateway) {
            logi("dynmic switch is_gateway_binding_after_activate is false!!!")
            return false
        }

        val successIds = mView.successData.map { it.successDevId }
        // Without any successful device there is nothing to bind to a gateway.
        if (successIds.isNullOrEmpty()) {
            logw("autoBindSubDevice2Gateway --- successIds is null")
            return false
        }

        val currentSubDeviceList = mSearchActiveViewModel.successDeviceBeanMap.filter {
            val deviceBean = it.value
            (((deviceBean.isSigMesh || deviceBean.isBeacon) && deviceBean.parentDevId.isNullOrEmpty() && deviceBean.protocolAttribute <= 0) || isSubBleDevice(deviceBean))
        }.map { it.key }.toList()
        logi("currentSubDeviceList = $currentSubDeviceList")

        val currentGatewayList = mSearchActiveViewModel.successDeviceBeanMap.filter { it.value.hasConfigSigMesh() || it.value.hasConfigBeacon() }.map { it.key }.toList()
        logi("currentGatewayList = $currentGatewayList")
        // A newly added gateway or a newly added unbound sub device is enough to start the binding
        // check on exit.
        if (currentGatewayList.isNotEmpty() || currentSubDeviceList.isNotEmpty()) {
            return true
        }

        return false
    }

    sealed class PlugPlayState {
        object Idle : PlugPlayState()
        object Scanning : PlugPlayState()
        object Resolved : PlugPlayState()
        object Resumed : PlugPlayState()
        /** 已做业务侧失败兜底，防止重复处理 */
        object FailureSettled : PlugPlayState()
    }

}
