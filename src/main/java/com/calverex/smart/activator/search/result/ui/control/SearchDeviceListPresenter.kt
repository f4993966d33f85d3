package com.calverex.smart.activator.search.result.ui.control

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.activator.core.kit.bean.SuccessDeviceMoreInfoBean
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.addDevListCardToHomePage
import com.calverex.smart.activator.search.result.util.isOpenDiyHome
import com.calverex.smart.activator.search.result.util.RelationBean
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import com.calverex.smart.activator.ui.kit.ActivatorExtraFeatureManager
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.android.blemesh.api.IThingBlueMeshDevice
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class SearchDeviceListPresenter(private val mContext: Context,
                                private val mSearchActiveViewModel: SearchActiveViewModel,
                                private val mView: ISearchDeviceListView,
                                private var mGatewayId: String? = null) {

    /**
     * 是否已展示 Wi-Fi 输入弹窗，避免重复弹出
     */
    private var isShowedWifiInput = false

    private var isStartAllDevice = false

    private var needWifiDevice: ThingDisplayActiveBean? = null

    private var bleWiredDevice: ThingDisplayActiveBean? = null

    private var firstSuccess: Boolean = false

    private var hasQueriedSsidList = false

    private var hasQueriedSsidListShow = false

    // 记录 MATTER THREAD 网关弹窗的弹窗状态（是否展示中）。
    private var isShowingMatterThreadGw = false
    // 记录 MATTER THREAD 网关弹窗弹出后是否有展示过一次。
    private var isAlreadyShowedMatterThreadGw = false

    private var dismissHandler: Handler? = null

    // MATTER 设备取消激活的弹窗，Pair(MATTER 设备 uniqueId, 弹窗)
    private var mMatterCancelDialogPair: Pair<String, ThingCommonDialog>? = null

    private var mMatterGwId: String? = null

    private var mIThingBlueMeshDevice: IThingBlueMeshDevice? = null

    private val BLE_WIFI_4G_FIRST_EXT = "ble_wifi_4g_first"

    private var mPlugPlayFirstQueryDecided = false

    private val LOG_4G_PREFIX = "[4G_ACTIVE]"

    /**
     * 本次会话内是否禁用 plug-n-play 直连
     */
    private var mPlugPlaySessionDisabled = false

    private val PLUG_PLAY_FALLBACK_CODES = setOf(207005)

    /**
     * plug-n-play 激活流程当前状态
     */
    private var mPlugPlayState: PlugPlayState = PlugPlayState.Idle

    /** plug-n-play 状态机（用 sealed 表达穷尽分支） */
    public sealed class PlugPlayState {
        /** 初始状态 */
        data object Idle : PlugPlayState()

        /** 首次发现失败，正在弹窗让用户选择 plug-n-play 或配网。 */
        data object PromptForPlugPlay : PlugPlayState()

        /** plug-n-play 流程进行中（直连，无 AP）。 */
        data object PlugPlayConfiguring : PlugPlayState()
    }


    // 是否支持设备名称修改
    private var supportDevNameEditable: Boolean = false

    // 是否支持子设备关系修改
    private var supportSubRelationEditable: Boolean = false

    private var mGatewayBean: DeviceBean? = null

    private var isOpenDiyHome: Boolean = false

    private var mDeviceRelationMap: MutableMap<String, RelationBean> = linkedMapOf()

    private var mPreDefaultDeviceRelationMap: MutableMap<String, RelationBean> = linkedMapOf()

    private val autoBindLogicScope = CoroutineScope(Dispatchers.Default)

    private val autoAddDevice2DiyHome by lazy { autoAddDevice2DiyHomeInit() }

    internal var mDeviceIsAddHomeSet: MutableSet<String> = mutableSetOf()
    /**
     * Ids listed here are excluded when success devices are queued for the DIY home page.
     */
    private val handledSuccessList = arrayListOf<String>()

    private val _successDeviceMoreInfoGuideLiveData = MutableLiveData<SuccessDeviceMoreInfoBean>()
    val successDeviceMoreInfoGuideLiveData = _successDeviceMoreInfoGuideLiveData

    val successUuidList: MutableList<String> = arrayListOf()

    init {
        supportDevNameEditable = ActivatorExtraFeatureManager.enableDeviceNameEdit
        supportSubRelationEditable = ActivatorExtraFeatureManager.supportSubRelationEdit
        mGatewayBean = ThingActivatorDeviceCoreKit.getDataInstance().getDev(mGatewayId)
        isOpenDiyHome = isOpenDiyHome()
    }

    private fun hasWifiInfo(): Boolean =
        !TextUtils.isEmpty(mView.wifiName) && !TextUtils.isEmpty(mView.password)

    private fun autoBind(gwId: String, subDevIds: List<String>, isOpenPanel: Boolean) {
        logi("autoBind : gwId = $gwId,subDevIds = $subDevIds")
        ThingActivatorCoreKit.getCommonBizOpt()
            .autoBindSubDevice2Gateway(gwId, subDevIds, object : Business.ResultListener<Boolean> {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    loge("autoBindSubDevice2Gateway fail !!")
                    // Binding failure is only logged, and the page still closes just as on
                    // success.
                    finishActivity(isOpenPanel)
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    loge("autoBindSubDevice2Gateway onSuccess !!$bizResult")
                    finishActivity(isOpenPanel)
                }
            })
    }

    private fun bindHomeDevInfo(successListener: () -> Unit) {
        var isBindFloorSuccess = true
        var isBindRoomSuccess = true
        // Each async branch clears its flag before starting, and its callback calls
        // successListener only if the other flag is already true again. Neither flag is cleared if
        // no branch starts, so the check at the end fires the listener directly.
        if (TextUtils.equals(mSearchActiveViewModel.sourceFrom, "zigbeeInstallCode")) {
            mView.getSuccessData().takeIf { it.isNotEmpty() }?.let {
                isBindFloorSuccess = false
                ProgressUtils.showLoadingViewFullPage(mContext)
                // Only the first success entry is bound here, and its successDevId must be
                // non-null or this throws.
                bindDevIntoSubSpace(it.first().successDevId!!) {
                    isBindFloorSuccess = true
                    if (isBindRoomSuccess) {
                        successListener.invoke()
                    }
                }
            }
        } else {
            // A room id of zero or below means no current room, so devices are left unassigned.
            if (ActivatorContext.mCurrentRoomId > 0) {
                // 把配网成功后的设备归属到当前房间中
                val succeedDevListNoRoomList = mView.getSuccessData().filter {
                    // Devices that already have an entry in mDeviceRelationMap are skipped so
                    // their chosen relation is not overwritten.
                    mDeviceRelationMap[it.successDevId] == null && it.successDevId != null
                }
                val devIdList = arrayListOf<String>().apply {
                    succeedDevListNoRoomList.forEach {
                        // The null fallback is never used, because the filter above already drops
                        // null ids.
                        this.add(it.successDevId ?: "")
                    }
                }
                if (devIdList.isNotEmpty()) {
                    isBindFloorSuccess = false
                    ProgressUtils.showLoadingViewFullPage(mContext)
                    bindSuccessDevList2SubSpace(devIdList) {
                        isBindFloorSuccess = true
                        if (isBindRoomSuccess) {
                            successListener.invoke()
                        }
                    }
                }
            }

        }

        if (isOpenDiyHome) {
            //将所有激活的设备都加入到我的家庭面板显示
            if (autoAddDevice2DiyHome) {
                // Ids in handledSuccessList are left out, so they are not added to the home page
                // again.
                mDeviceIsAddHomeSet.addAll(mView.getSuccessData().mapNotNull { it.successDevId }
                    .filterNot { handledSuccessList.contains(it) })
            }
            if (mDeviceIsAddHomeSet.isNotEmpty()) {
                ProgressUtils.showLoadingViewFullPage(mContext)
                isBindRoomSuccess = false
                addDevCardToHomePage {
                    isBindRoomSuccess = true
                    if (isBindFloorSuccess) {
                        successListener.invoke()
                    }
                }
            }
        }

        // Reached with both flags true only when no async branch was started, or when one finished
        // before this point.
        if (isBindFloorSuccess && isBindRoomSuccess) {
            successListener.invoke()
        }
    }

    private fun bindDevIntoSubSpace(devId: String, onSuccess: (() -> Unit)? = null) {
        val mDeviceRelationBean = mPreDefaultDeviceRelationMap[devId]
        // Binding happens only when a default relation exists and the device has no relation of
        // its own. Otherwise the callback runs at once.
        if (mDeviceRelationBean != null && mDeviceRelationMap[devId] == null) {
            SDKOperateManager.addDevice2SubRelation(
                mDeviceRelationBean.bean.id,
                devId
            ) {
                onSuccess?.invoke()
            }
        } else {
            onSuccess?.invoke()
        }
    }

    private fun addDevCardToHomePage(success: () -> Unit) {
        // Takes a snapshot, so ids added to the set during the call are not part of this request.
        val devIds = mDeviceIsAddHomeSet.toList()
        addDevListCardToHomePage(devIds) {
            success.invoke()
        }
    }

    private fun bindSuccessDevList2SubSpace(
        succeedDevListNoRoomList: List<String>,
        success: (() -> Unit)?
    ) {
        SDKOperateManager.addDeviceListToSubRelation(
            ActivatorContext.mCurrentRoomId, // 房间id
            succeedDevListNoRoomList, // 设备id列表
            object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    ThingToast.show(mContext, mContext.getString(R.string.fail) + " " + error)
                    // On failure the toast reports the error, but success is still invoked so that
                    // closing the page is not blocked.
                    success?.invoke()
                }

                override fun onSuccess() {
                    success?.invoke()
                }
            })
    }

    private fun logi(info: String) {
        Log.i(LOG_TAG, info)
    }

    private fun loge(info: String) {
        Log.e(LOG_TAG, info)
    }

    private fun canMultBleBatchActive(): Boolean {
        val activingMultModeDeviceList = mView.getAllData().filter {
            // 添加激活中 并且支持 MULT_MODE 或者 MULT_BLE 的设备数量
            it.isActiving && (it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) || it.isSupport(
                ThingDeviceActiveModeEnum.MULT_BLE
            ))
        }
        logi("activingMultModeDeviceList = ${activingMultModeDeviceList.size}")


        // 当前蓝牙批量激活是否已经激活中
        val isaActivedBle = mSearchActiveViewModel.isMutilBleBatchActiving && (mSearchActiveViewModel.currentBlueActiveMode == ThingDeviceActiveModeEnum.MULT_BLE)
        logi("bleBatchActiving = ${mSearchActiveViewModel.isMutilBleBatchActiving} , currentBlueActiveMode = ${mSearchActiveViewModel.currentBlueActiveMode}")
        logi("isaActivedBle = $isaActivedBle , isClickSkip = ${mView.isClickSkip()}")

        // All four conditions must hold. BLE batch mode is active, at least one activating device
        // supports MULT_MODE or MULT_BLE, the user skipped Wi-Fi, and no full Wi-Fi info was
        // entered.
        return activingMultModeDeviceList.isNotEmpty() && isaActivedBle && !hasWifiInfo() && mView.isClickSkip()
    }

    private fun canMultModeBatchActive(): Boolean {
        val activingMultModeDeviceList = mView.getAllData().filter {
            // 添加激活中 并且支持 MULT_MODE 或者 BLE_WIFI 的设备数量
            it.isActiving && (it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) || it.isSupport(
                ThingDeviceActiveModeEnum.BLE_WIFI
            ))
        }
        val batchEnable =
            mSearchActiveViewModel.isMutilModeBatchActiving && (mSearchActiveViewModel.currentBlueActiveMode == ThingDeviceActiveModeEnum.BLE_WIFI_BATCH)
        logi("canMultModeBatchActive activingMultModeDeviceList size = ${activingMultModeDeviceList.size},batchEnable = $batchEnable")
        // Requires BLE_WIFI_BATCH as the current mode while multi-mode batching runs, plus at
        // least one activating MULT_MODE or BLE_WIFI device.
        return activingMultModeDeviceList.isNotEmpty() && batchEnable
    }

    private fun clearWifiInfo(){
        // 重置已展示输入Wi‑Fi的标记
        isShowedWifiInput = false
        mView.resetWifiInfo()
        val allAvailableData =
            mView.getAllAvailableData().filter { it.isActivatable && it.isNeedWifiDevice }
                .toMutableList()
        if (mView.isClickSkip()) {
            // 跳过时不取消 MULT_MODE 设备
            allAvailableData.removeIf {
                it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)
            }
        }
        mView.itemCancelEffect(allAvailableData)
    }

    private fun closePage(isOpenPanel: Boolean = true) {
        // Exit waits until the room and home page binding callbacks have reported back.
        bindHomeDevInfo {
            handleExitLogic(isOpenPanel)
        }
    }

    /**
     * 禁用当前 session 的 plug-n-play 直连。
     */
    private fun disablePlugPlayForSession(reason: String) {
        // Repeated calls are ignored, so only the first reason is logged.
        if (mPlugPlaySessionDisabled) return
        mPlugPlaySessionDisabled = true
        logi("plugPlay disabled for the rest of this session: $reason")
    }

    private fun dismissCancelMatterDeviceDialog(bean: ThingDisplayActiveBean) {
        // bean is MATTER
        if (bean.isMatterDevice && mMatterCancelDialogPair != null && TextUtils.equals(
                bean.uniqueId,
                mMatterCancelDialogPair?.first
            )
        ) {
            // MatterDeviceCancelDialog 还在
            mMatterCancelDialogPair?.second?.apply {
                dismiss()
                // Cleared after dismissal so that a second call for the same bean does nothing.
                mMatterCancelDialogPair = null
            }
        }
    }
}
