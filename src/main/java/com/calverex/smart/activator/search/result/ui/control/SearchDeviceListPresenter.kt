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
import android.view.View
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveErrorCode
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.search.result.databinding.ActivatorEditDeviceInfoDialogViewBinding
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.theme.ThingTheme
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import com.calverex.smart.activator.core.kit.bean.ThingDeviceActiveLimitBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorImpl
import com.calverex.smart.activator.search.result.service.SearchResultManager
import com.calverex.smart.activator.search.result.util.e
import com.calverex.smart.activator.core.kit.bean.GatewayPropertyBean
import com.calverex.smart.activator.core.kit.utils.lowAndRemoveColon
import com.calverex.smart.activator.core.kit.utils.isSameMatterDiscoverDevice
import com.calverex.smart.activator.search.result.util.d
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import com.calverex.smart.activator.core.kit.utils.isSupport4GActive
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.thingpackconfig.PackConfig
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import com.calverex.smart.activator.core.kit.active.resumeactive.ThingResumeActiveBuilder
import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder
import com.calverex.smart.activator.core.kit.utils.isSupportObtainWifiListBeforeActive
import com.calverex.smart.activator.search.result.plug.api.enums.ThingDeviceStateEnum
import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.activator.search.result.util.w
import com.calverex.smart.activator.ui.kit.utils.DynmicConfigManager
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.network.ThingSmartNetWork
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.bean.BlueMeshBean
import com.calverex.smart.sdk.bean.SigMeshBean
import com.calverex.smart.activator.core.kit.bean.StaticIPConfig
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.search.result.util.isMultModeFirstActivateSuccess
import com.calverex.smart.activator.ui.kit.utils.getPackageName
import com.calverex.smart.api.MicroContext
import kotlin.math.max
import android.annotation.SuppressLint
import android.app.Application
import android.view.Gravity
import com.calverex.smart.activator.core.kit.builder.ThingActivatorScanBuilder
import com.calverex.smart.activator.core.kit.constant.ThingActivatorScanType
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.utils.showThreadGatewayList
import com.calverex.smart.android.ble.api.ScanType
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog
import com.calverex.smart.activator.core.kit.bean.WifiInfoRequestBean
import com.calverex.smart.activator.search.result.util.setMultModeFirstActivateSuccess
import com.calverex.smart.activator.ui.kit.analysis.PlugPlayActiveEventTracker
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.flexbox.FlexboxLayoutManager
import com.calverex.smart.activator.input.wifi.inter.WifiRequestCallback
import com.calverex.smart.activator.search.result.ui.adapter.BindRoomItemAdapter
import com.calverex.smart.activator.search.result.util.getRoomList
import kotlinx.coroutines.cancel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope













/**
 * mContext must also be a LifecycleOwner, because startObserver casts it to register its observers
 * and collectors. mGatewayId is the gateway that sub-device activations are bound to. It is also
 * used to look up mGatewayBean in the first init block, and preBindSubDevIntoGwSpace reads it.
 * Most results are read from and written to mView, so the view's item lists act as the single
 * record of each device's state.
 */
class SearchDeviceListPresenter(internal val mContext: Context,
                                internal val mSearchActiveViewModel: SearchActiveViewModel,
                                internal val mView: ISearchDeviceListView,
                                private var mGatewayId: String? = null) {

    /**
     * 是否已展示 Wi-Fi 输入弹窗，避免重复弹出
     */
    internal var isShowedWifiInput = false

    /**
     * Set to true by startAllDevice and back to false only by startAllDeviceToast once no device
     * is left to add or activate. While it is true, goNextDeviceActivate may continue a running
     * SIGMESH_SUB batch, promote4GWaitingDualModeDevices may move waiting devices, and
     * restartActiveNeedWifiDevice treats a Wi-Fi answer as a start-all request.
     */
    internal var isStartAllDevice = false

    /**
     * The item that the current Wi-Fi prompt or SSID-list query belongs to. startActiveDevice,
     * startActiveByDevice, startFetchDeviceSsid, updateCurrentItem and the pause path set it, and
     * the start-all path clears it. doRestartActiveAfterChooseWifi dereferences it with !!, so
     * restartActiveAfterChooseWifi returns early when it is null.
     */
    internal var needWifiDevice: ThingDisplayActiveBean? = null

    /**
     * The BLE_WIRED item waiting for the user to choose wired or BLE Wi-Fi activation. While it is
     * non-null, preActive does not open the choice prompt for another BLE_WIRED item. It is
     * cleared on failure, on cancel and in resetBlueWiredDeviceStatus.
     */
    private var bleWiredDevice: ThingDisplayActiveBean? = null

    /**
     * Once true, preActive sends multi-mode devices down the BLE_WIFI_BATCH path when batch
     * pairing is enabled. successLogic sets it after a multi-mode success whose wifiEnableState is
     * not 1, and recordFirstBleWifiSuccess sets it from the persisted flag.
     */
    private var firstSuccess: Boolean = false

    /**
     * Limits the SSID-list query done before activation to one run. needQueryDeviceSsidList sets
     * it when it returns true, and only a CANCEL answer in doRestartActiveAfterChooseWifi resets
     * it.
     */
    private var hasQueriedSsidList = false

    /**
     * Set when the user answers the Wi-Fi choice. After that, startFetchDeviceSsid no longer moves
     * every addible item to the start effect during start-all.
     */
    internal var hasQueriedSsidListShow = false

    // 记录 MATTER THREAD 网关弹窗的弹窗状态（是否展示中）。
    private var isShowingMatterThreadGw = false
    // 记录 MATTER THREAD 网关弹窗弹出后是否有展示过一次。
    private var isAlreadyShowedMatterThreadGw = false

    /**
     * Only onDestroy touches it here: pending callbacks are removed and the reference is dropped.
     */
    private var dismissHandler: Handler? = null

    // MATTER 设备取消激活的弹窗，Pair(MATTER 设备 uniqueId, 弹窗)
    private var mMatterCancelDialogPair: Pair<String, ThingCommonDialog>? = null

    /**
     * The gateway the user picked in the Thread gateway dialog. realActiveDevice passes it as gwId
     * for MATTER_DISCOVERY instead of mGatewayId. Once it is non-empty, isNeedShowGatewayDialog
     * stops asking again.
     */
    private var mMatterGwId: String? = null

    /**
     * onDestroy unregisters its listener and drops the reference.
     */
    private var mIThingBlueMeshDevice: IThingBlueMeshDevice? = null

    /**
     * Key that realActiveDevice writes into the builder's extensions map, holding that device's
     * should4GFirst value.
     */
    private val BLE_WIFI_4G_FIRST_EXT = "ble_wifi_4g_first"

    internal var mPlugPlayFirstQueryDecided = false

    /**
     * Common prefix for every log line on the 4G-first path, so that a single search over the log
     * finds the whole sequence.
     */
    internal val LOG_4G_PREFIX = "[4G_ACTIVE]"

    /**
     * 本次会话内是否禁用 plug-n-play 直连
     */
    private var mPlugPlaySessionDisabled = false

    /**
     * plugPlay 业务侧判定为失败需要直接兜底并继续下一个设备的 IoT 码集合。
     */
    private val PLUG_PLAY_FALLBACK_CODES = setOf(207005)

    /**
     * plug-n-play 激活流程当前状态
     */
    internal var mPlugPlayState: PlugPlayState = PlugPlayState.Idle

    /** plug-n-play 状态机（用 sealed 表达穷尽分支） */
    public sealed class PlugPlayState {
        /** 初始状态 */
        data object Idle : PlugPlayState()

        /** 首次发现失败，正在弹窗让用户选择 plug-n-play 或配网。 */
        data object PromptForPlugPlay : PlugPlayState()

        /** plug-n-play 流程进行中（直连，无 AP）。 */
        data object PlugPlayConfiguring : PlugPlayState()

        object Scanning : PlugPlayState()
        object Resolved : PlugPlayState()
        object Resumed : PlugPlayState()

        /**
         * Holds the device that plug-n-play activated. getPlugPlayActivatedDevice returns it. The
         * state goes back to Idle when successLogic sees the same devId or uuid, or when a Wi-Fi
         * SKIP or NOT_FIND_WIFI answer turns it into a reported success.
         */
        data class Activated(val deviceBean: DeviceBean) : PlugPlayState()

        /** 已做业务侧失败兜底，防止重复处理 */
        object FailureSettled : PlugPlayState()
    }


    // 是否支持设备名称修改
    private var supportDevNameEditable: Boolean = false

    // 是否支持子设备关系修改
    private var supportSubRelationEditable: Boolean = false

    /**
     * Looked up once in init from mGatewayId and null when there is no id or no matching device.
     * gatewayIsSupportPlugPlay, isGatewaySupportInstallCode and the SUB limit message in
     * failureDisplayLogic read it.
     */
    private var mGatewayBean: DeviceBean? = null

    /**
     * Cached once in init, so a change to the DIY home setting during the session does not affect
     * bindHomeDevInfo or editDeviceInfo.
     */
    private var isOpenDiyHome: Boolean = false

    /**
     * Maps a devId to the room relation the user set in the edit dialog; the second init block
     * swaps in a ConcurrentHashMap. Any entry, even one later marked unchosen, excludes that
     * device from the bulk room binding in bindHomeDevInfo. A non-empty map makes finishActivity
     * refresh room data.
     */
    private var mDeviceRelationMap: MutableMap<String, RelationBean> = linkedMapOf()

    /**
     * Holds the gateway's room as the default relation for sub-devices, filled by
     * preBindSubDevIntoGwSpace. bindDevIntoSubSpace and roomListFilterChooseItem use it only when
     * the user has not set a relation.
     */
    private var mPreDefaultDeviceRelationMap: MutableMap<String, RelationBean> = linkedMapOf()

    /**
     * Coroutine scope on the Default dispatcher used only for the gateway auto-bind requests in
     * handleExitLogic; onDestroy cancels it.
     */
    private val autoBindLogicScope = CoroutineScope(Dispatchers.Default)

    /**
     * Evaluated on first use and then fixed for the presenter's lifetime.
     */
    private val autoAddDevice2DiyHome by lazy { autoAddDevice2DiyHomeInit() }

    /** Whether every paired device goes on the DIY home page by itself (the pack config's choice). */
    private fun autoAddDevice2DiyHomeInit(): Boolean = PackConfig.getBoolean("is_auto_add_device_to_diy_home", false)

    /**
     * devIds to be added as cards on the DIY home page. editDeviceInfo fills it, and
     * bindHomeDevInfo fills it too when auto-add is configured. addDevCardToHomePage sends a
     * snapshot of it.
     */
    internal var mDeviceIsAddHomeSet: MutableSet<String> = mutableSetOf()
    /**
     * devIds that editDeviceInfo already auto-added to mDeviceIsAddHomeSet. bindHomeDevInfo skips
     * these when auto-adding, so whatever the set holds for them after the edit dialog is kept.
     */
    private val handledSuccessList = arrayListOf<String>()

    /**
     * Receives a value only when refreshMoreGuideInfo gets a bean with a non-null moreConfigGuide.
     * postValue lets the call come from any thread.
     */
    private val _successDeviceMoreInfoGuideLiveData = MutableLiveData<SuccessDeviceMoreInfoBean>()
    /**
     * Exposes the same mutable instance, not a read-only view of it.
     */
    val successDeviceMoreInfoGuideLiveData = _successDeviceMoreInfoGuideLiveData

    /**
     * uuids of devices whose success arrived without an activation mode, the case successLogic
     * logs as "success by mqtt".
     */
    val successUuidList: MutableList<String> = arrayListOf()

    /**
     * Reads the feature switches once. The gateway lookup runs with mGatewayId possibly null, in
     * which case mGatewayBean depends on getDev's handling of null.
     */
    init {
        supportDevNameEditable = ActivatorExtraFeatureManager.enableDeviceNameEdit
        supportSubRelationEditable = ActivatorExtraFeatureManager.supportSubRelationEdit
        mGatewayBean = ThingActivatorDeviceCoreKit.getDataInstance().getDev(mGatewayId)
        isOpenDiyHome = isOpenDiyHome()
    }

    /**
     * STATIC_IP_BLE mode counts as having Wi-Fi info whatever the SSID, because that mode carries
     * its own static IP config. Otherwise only a non-empty SSID from the view counts; the password
     * is not checked.
     */
    internal fun hasWifiInfo() : Boolean {
        if (mSearchActiveViewModel.linkmode == ConfigModeEnum.STATIC_IP_BLE.type) {
            return true
        }
        return mView.wifiName().isNullOrEmpty().not()
    }

    /**
     * Both the success and the failure callback finish the page with the caller's panel flag, so
     * an auto-bind failure never keeps the user on this screen; the Boolean result is only logged.
     */
    private fun autoBind(gwId: String, subDevIds: List<String>, isOpenPanel: Boolean) {
        logi("autoBind : gwId = $gwId,subDevIds = $subDevIds")
        ThingActivatorCoreKit.getCommonBizOpt()
            .autoBindSubDevice2Gateway(gwId, subDevIds, object : Business.ResultListener<Boolean> {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    loge("autoBindSubDevice2Gateway fail !!")
                    finishActivity(isOpenPanel)
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    loge("autoBindSubDevice2Gateway onSuccess !!$bizResult")
                    finishActivity(isOpenPanel)
                }
            })
    }

    /**
     * Binds newly activated devices to rooms and home cards before leaving, then calls
     * successListener, which closePage wires to handleExitLogic. In the zigbeeInstallCode flow
     * only the first successful device goes into the gateway's predefined room. Otherwise, when a
     * current room id is set, every successful device without a user-set relation goes into that
     * room. The loading view shown here is hidden by finishActivity.
     */
    private fun bindHomeDevInfo(successListener: () -> Unit) {
        var isBindFloorSuccess = true
        var isBindRoomSuccess = true
        var isAllStarted = false
        // Each async branch clears its flag before starting, and its callback calls
        // successListener only if the other flag is already true again and both branches have
        // started. A callback that completes before that leaves it to the check at the end.
        if (TextUtils.equals(mSearchActiveViewModel.sourceFrom, "zigbeeInstallCode")) {
            // Only the first success item is bound in this flow, and only if it has a predefined
            // gateway room and no user relation, as decided in bindDevIntoSubSpace.
            mView.getSuccessData().takeIf { it.isNotEmpty() }?.let {
                isBindFloorSuccess = false
                ProgressUtils.showLoadingViewFullPage(mContext)
                bindDevIntoSubSpace(it.first().successDevId!!) {
                    isBindFloorSuccess = true
                    if (isBindRoomSuccess && isAllStarted) {
                        successListener.invoke()
                    }
                }
            }
        } else {
            // A room id of 0 or below means no current room, and the bulk room binding is skipped.
            if (ActivatorContext.mCurrentRoomId > 0) {
                // 把配网成功后的设备归属到当前房间中
                val succeedDevListNoRoomList = mView.getSuccessData().filter {
                    // Devices the user assigned or unassigned in the edit dialog keep that choice,
                    // because any entry in mDeviceRelationMap excludes them here.
                    mDeviceRelationMap[it.successDevId] == null && it.successDevId != null
                }
                val devIdList = arrayListOf<String>().apply {
                    succeedDevListNoRoomList.forEach {
                        // The filter above already drops null ids, so the empty-string fallback is
                        // never reached.
                        this.add(it.successDevId ?: "")
                    }
                }
                if (devIdList.isNotEmpty()) {
                    isBindFloorSuccess = false
                    ProgressUtils.showLoadingViewFullPage(mContext)
                    bindSuccessDevList2SubSpace(devIdList) {
                        isBindFloorSuccess = true
                        if (isBindRoomSuccess && isAllStarted) {
                            successListener.invoke()
                        }
                    }
                }
            }

        }

        if (isOpenDiyHome) {
            //将所有激活的设备都加入到我的家庭面板显示
            if (autoAddDevice2DiyHome) {
                // With auto-add configured, every successful devId joins the home-card set except
                // those editDeviceInfo already handled.
                mDeviceIsAddHomeSet.addAll(mView.getSuccessData().mapNotNull { it.successDevId }
                    .filterNot { handledSuccessList.contains(it) })
            }
            if (mDeviceIsAddHomeSet.isNotEmpty()) {
                ProgressUtils.showLoadingViewFullPage(mContext)
                isBindRoomSuccess = false
                addDevCardToHomePage {
                    isBindRoomSuccess = true
                    if (isBindFloorSuccess && isAllStarted) {
                        successListener.invoke()
                    }
                }
            }
        }

        // Marked only after both branches have started, so a callback that finishes while the
        // other branch is still being set up cannot call successListener early; the check below
        // covers callbacks that already finished.
        isAllStarted = true
        if (isBindFloorSuccess && isBindRoomSuccess) {
            successListener.invoke()
        }
    }

    /**
     * Binds a sub-device into the gateway room recorded by preBindSubDevIntoGwSpace, but only when
     * the user has not set a relation in the edit dialog. When nothing needs binding, onSuccess
     * runs at once, so callers can rely on it being reached in both branches.
     */
    private fun bindDevIntoSubSpace(devId: String, onSuccess: (() -> Unit)? = null) {
        val mDeviceRelationBean = mPreDefaultDeviceRelationMap[devId]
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

    /**
     * Sends a snapshot of the set, so later additions to mDeviceIsAddHomeSet do not change this
     * request.
     */
    private fun addDevCardToHomePage(success: () -> Unit) {
        val devIds = mDeviceIsAddHomeSet.toList()
        addDevListCardToHomePage(devIds) {
            success.invoke()
        }
    }

    /**
     * Puts every listed device into ActivatorContext.mCurrentRoomId in one request. An error shows
     * a toast but still calls success, so the exit sequence in bindHomeDevInfo goes on either way.
     */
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
                    success?.invoke()
                }

                override fun onSuccess() {
                    success?.invoke()
                }
            })
    }

    private val LOG_TAG = "SearchDeviceListPresenter"

    internal fun logi(info: String) {
        Log.i(LOG_TAG, info)
    }

    internal fun loge(info: String) {
        Log.e(LOG_TAG, info)
    }

    /**
     * True only when all of these hold: some activating item supports MULT_MODE or MULT_BLE, the
     * view model runs a MULT_BLE batch, there is no Wi-Fi info, and the user chose to skip Wi-Fi.
     * getNextActiveDevice and preActive use it to add further devices to that running BLE-only
     * batch.
     */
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

        return activingMultModeDeviceList.isNotEmpty() && isaActivedBle && !hasWifiInfo() && mView.isClickSkip()
    }

    /**
     * True when some activating item supports MULT_MODE or BLE_WIFI and the view model is running
     * a BLE_WIFI_BATCH. Wi-Fi info is not checked here; getNextActiveDevice adds that check
     * itself.
     */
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
        return activingMultModeDeviceList.isNotEmpty() && batchEnable
    }

    /**
     * Called after a Wi-Fi password error and after a paused device's pause state arrives with
     * status 3. It clears the entered Wi-Fi so the prompt can open again, and sends every
     * activatable Wi-Fi-needing item back to the add state. After a skip, MULT_MODE items are left
     * running because they can go on over BLE without Wi-Fi.
     */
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

    /**
     * Runs the room and home-card binding first and the exit logic only in its completion
     * callback. onClickDoneLogic uses the default panel flag, while onClickClosePage passes false.
     */
    private fun closePage(isOpenPanel: Boolean = true) {
        bindHomeDevInfo {
            handleExitLogic(isOpenPanel)
        }
    }

    /**
     * 禁用当前 session 的 plug-n-play 直连。
     */
    internal fun disablePlugPlayForSession(reason: String) {
        // Idempotent: only the first call logs. startFetchDeviceSsid reads the flag, so every
        // later SSID fetch in this session is made with plug-n-play off.
        if (mPlugPlaySessionDisabled) return
        mPlugPlaySessionDisabled = true
        logi("plugPlay disabled for the rest of this session: $reason")
    }

    /**
     * Closes the Matter cancel dialog only when it was opened for this same uniqueId. Clearing the
     * pair makes the next showCancelMatterDeviceDialog build a new dialog for whichever device
     * asks.
     */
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
                mMatterCancelDialogPair = null
            }
        }
    }

    /**
     * Replaces the insertion-ordered map with a ConcurrentHashMap. Property initializers and init
     * blocks run in source order, so this runs after the map's initializer and after the first
     * init block.
     */
    init {
        mDeviceRelationMap = ConcurrentHashMap<String, RelationBean>()
    }

    /**
     * Applies the user's answer from the Wi-Fi input to needWifiDevice and the other waiting
     * items, then always calls goNextDeviceActivate. CONFIRM with an SSID starts the device again
     * through startActiveByDevice, where hasWifiInfo now holds. CONFIRM without an SSID only logs.
     * NOT_FIND_WIFI and CANCEL stop the running task using the device's first supported mode.
     */
    private fun doRestartActiveAfterChooseWifi(clickType: InputWifiClickTypeEnum?, ssid: String?, pwd: String?) {
        when (clickType) {
            InputWifiClickTypeEnum.CONFIRM -> if (!TextUtils.isEmpty(ssid)) {
                mView.itemProcessEffect(listOf(needWifiDevice!!))
                startActiveByDevice(needWifiDevice!!)
            } else {
                loge("restartActiveAfterChooseWifi : confirm ssid is null")
            }
            // SKIP lets this device continue and sends the other activatable Wi-Fi-needing items
            // back to add, except MULT_MODE items, which can continue without Wi-Fi.
            InputWifiClickTypeEnum.SKIP -> {
                mView.itemStartEffect(listOf(needWifiDevice!!))
                mView.allAvailableData.filter {
                    it != needWifiDevice
                }.filter {
                    it.isNeedWifiDevice &&
                            it.isActivatable
                }.filter {
                    it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE).not()
                }.apply {
                    mView.itemCancelEffect(this)
                }
            }
            InputWifiClickTypeEnum.NOT_FIND_WIFI -> {
                // The retry-Wi-Fi effect is applied first. The cancel that follows covers every
                // activatable Wi-Fi-needing item, which can include this device if it is still
                // activatable.
                mView.itemRetryWifiEffect(listOf(needWifiDevice!!))
                mView.allAvailableData.filter {
                    it.isNeedWifiDevice &&
                            it.isActivatable
                }.apply {
                    mView.itemCancelEffect(this)
                }
                mSearchActiveViewModel.cancelActive(needWifiDevice!!.scanDeviceBean.supprotActivatorTypeList[0])
            }
            InputWifiClickTypeEnum.CANCEL -> {
                // Resetting the flag lets needQueryDeviceSsidList run the SSID-list query again on
                // the next start.
                hasQueriedSsidList = false
                mView.itemCancelEffect(listOf(needWifiDevice!!))
                mView.allAvailableData.filter {
                    it.isNeedWifiDevice &&
                            it.isActivatable
                }.apply {
                    mView.itemCancelEffect(this)
                }
                mSearchActiveViewModel.cancelActive(needWifiDevice!!.scanDeviceBean.supprotActivatorTypeList[0])
            }
            else -> loge("restartActiveAfterChooseWifi : clickType is null")
        }
        goNextDeviceActivate()
    }

    /**
     * 关联房间弹出框item点击事件
     */
    private fun editDeviceInfoClick(rootView: ActivatorEditDeviceInfoDialogViewBinding, view: View) {
        if (view.tag == true) {
            view.tag = false
            rootView.tvHomecardAdd.setBackgroundResource(R.drawable.activator_room_unchoose)
            rootView.tvHomecardAdd.setTextColor(
                ThingTheme.B4().n2
            )
        } else {
            view.tag = true
            rootView.tvHomecardAdd.setBackgroundResource(R.drawable.activator_room_choose)
            rootView.tvHomecardAdd.setTextColor(
                ThingTheme.B4().N2().n1
            )
        }
    }

    private fun setRelationElement(relationInfo: Ref.ObjectRef<RelationBean?>, element: RelationBean?): Unit {
        relationInfo.element = element
    }

    /**
     * 1.修改设备的房间关系 2.修改item的显示
     * @param relationInfo 要不要移除设备所在房间关系（relationInfo.isChoose 为 false 且已有关联时会执行已有关系的移除）
     */
    internal fun editRoomRelation(relationInfo: RelationBean, devId: String, thingDisplayActiveBean: ThingDisplayActiveBean) {
        if (relationInfo.isChoose) {
            //do add relation
            SDKOperateManager.addDevice2SubRelation(relationInfo.bean.id, devId, object : IResultCallback {
                override fun onError(errorCode: String, errorMsg: String) {
                    ThingToast.show(mContext, mContext.getString(R.string.fail) + " $errorMsg")
                }

                override fun onSuccess() {
                    mDeviceRelationMap[devId] = relationInfo
                    ThingToast.show(mContext, mContext.getString(R.string.success))
                    //刷新该item
                    thingDisplayActiveBean.deviceRoomName = relationInfo.bean.name
                    mView.itemInfoEdit(thingDisplayActiveBean)
                }
            })
        } else {
            if (mDeviceRelationMap[devId] != null) {
                //删除关联关系
                SDKOperateManager.deleteDeviceSubRelation(relationInfo.bean.id, devId, object : IResultCallback {
                    override fun onSuccess() {
                        // The entry stays in the map, marked unchosen, so the device stays
                        // excluded from bulk room binding and roomListFilterChooseItem preselects
                        // nothing for it.
                        mDeviceRelationMap[devId]?.isChoose = false
                        ThingToast.show(mContext, mContext.getString(R.string.success))
                        //刷新ui item
                        thingDisplayActiveBean.deviceRoomName = ""
                        mView.itemInfoEdit(thingDisplayActiveBean)
                    }

                    override fun onError(errorCode: String, errorMsg: String) {
                        ThingToast.show(mContext, mContext.getString(R.string.fail) + " $errorMsg")
                    }
                })
            } else {
                mDeviceRelationMap[devId] = relationInfo
                thingDisplayActiveBean.deviceRoomName = ""
                mView.itemInfoEdit(thingDisplayActiveBean)
            }
        }
    }

    /**
     * 根据错误码拼装错误提示内容
     */
    private fun errorContentAssembly(bean: ThingDisplayActiveBean, stringBuilder: StringBuilder) {
        val errorCode = bean.errorCode
        when (errorCode) {
            "207026", ThingDeviceActiveErrorCode.SUB_DEV_OVER_LIMIT.errorCode -> {
                stringBuilder.append(getString(R.string.thing_activator_pair_zigbee_limit_message))
            }
            ThingDeviceActiveErrorCode.WIFI_PASSWORD_ERROR.errorCode,
            ThingDeviceActiveErrorCode.REPLACE_PID_INVALID.errorCode -> {}
            ThingDeviceActiveErrorCode.NOT_FOUND_ROUTER.errorCode -> {
                stringBuilder.append(mContext.getString(R.string.thing_activator_add_after_troubleshotting)).append(":\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_wifi_name_correct)).append("\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_wifi_signal_strength))
            }
            ThingDeviceActiveErrorCode.CANNOT_NOT_CONNECT_ROUTER.errorCode -> {
                stringBuilder.append(mContext.getString(R.string.thing_activator_add_after_troubleshotting)).append(":\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_connect_external_network)).append("\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_wifi_unobstructed))
            }
            "GUEST_NOT_SUPPORT_STRONG_BIND" -> {
                stringBuilder.append(mContext.getString(R.string.thing_activator_pair_complete_account_message))
            }
            "device_double_scan_check_failure" -> {
                stringBuilder.append(mContext.getString(R.string.thing_activator_add_after_troubleshotting)).append(":\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_device_powered_on)).append("\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_device_nearby))
            }
            "420" -> {
                stringBuilder.append(mContext.getString(R.string.act_contact_service_certify_device))
            }
            "UUID_APPLY_FAIL" -> {
                stringBuilder.append(mContext.getString(R.string.device_uuid_apply_fail))
            }
            else -> if (!TextUtils.isEmpty(bean.errorDesc)) {
                stringBuilder.append(bean.errorDesc)
            } else {
                stringBuilder.append(mContext.getString(R.string.thing_activator_add_after_troubleshotting)).append(":\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_pair_timeout_check_network)).append("\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_device_nearby)).append("\n")
                    .append("·").append(mContext.getString(R.string.thing_activator_check_device_powered_on))
            }
        }
    }

    /**
     * Marks a failed activation on the matching items, chooses between the retry and failure
     * states, then continues the queue. SUB and LIGHTNING failures mark every item of that mode,
     * MATTER_DISCOVERY marks only the item with this id, and other modes map errorCode to a
     * message and a retry decision. At the end an EZ scan may be started, unless the error
     * concerned the router or the password.
     */
    internal fun failureDisplayLogic(
        errorCode: String, activeMode: ThingDeviceActiveModeEnum, id: String,
        isCanRetry: Boolean, msg: String?, errDesc: String? = null,
        limitBean: ThingDeviceActiveLimitBean? = null
    ) {
        // The parameters are shadowed as local vars so the error-code branches below can replace
        // the message and force a retry.
        var msg: String? = msg
        var isCanRetry = isCanRetry
        e("failureDisplayLogic ----- , errorcode = $errorCode,activeMode = $activeMode  uuid: $id")
        // Set by the router and password related codes. It stops the EZ scan at the end, since
        // those errors mean the entered Wi-Fi itself needs attention.
        var isCurrentWifiAnd24G = false
        var defaultMsg =
            getString(R.string.thing_activator_add_device_timeout)
        when (activeMode) {
            ThingDeviceActiveModeEnum.SUB -> {
                // SUB devices are started together in one task by realActiveDevice, so one failure
                // marks every SUB item with the same code and message.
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


            // Each LIGHTNING item gets its own failure effect call.
            ThingDeviceActiveModeEnum.LIGHTNING -> {
                getAllTypeDevice(activeMode).forEach {
                    it.errorMsg = defaultMsg
                    it.errorCode = errorCode
                    mView.itemFailureEffect(arrayListOf(it))
                }
            }

            // Only the item with the reported id fails. Its pending cancel dialog is closed first,
            // and its title comes from the error mapping table instead of the default timeout
            // text.
            ThingDeviceActiveModeEnum.MATTER_DISCOVERY -> {
                getAllTypeDevice(activeMode).forEach {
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
                        // The caller's errDesc is shown when given; otherwise the generic timeout
                        // text.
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
                        // This code keeps the caller's message and falls back to the timeout text
                        // only when none was passed.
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
                // Other modes fail per device: every item whose uniqueId equals id is updated, and
                // there can be more than one.
                val realDevList = mView.allData.filter {
                    TextUtils.equals(id, it.uniqueId)
                }
                realDevList.forEach {
                    it.errorMsg = msg
                    it.errorCode = errorCode
                    it.errorDesc = errDesc
                    // A limit bean fills a missing devId and name, so the failure card and the
                    // later exit logic can refer to the device.
                    if (limitBean != null) {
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
                // If any matched item was in its 4G-first attempt, the attempt counts as used up.
                // should4GFirst then returns false, and the next start goes through Wi-Fi. Without
                // a limit bean, retry is forced, so for example a 4G timeout-style error leaves
                // the card retryable instead of failed.
                val hasFourG = realDevList.any { it.is4GFirstActivating() }
                if (hasFourG) {
                    if (limitBean == null) {
                        isCanRetry = true
                    }
                    logw("$LOG_4G_PREFIX failureFallback activeMode=$activeMode errorCode=$errorCode limitBean=${limitBean != null} deviceIds=${realDevList.map { it.uniqueId }}")
                    realDevList.forEach { bean ->
                        bean.set4GAttempted(true)
                        bean.set4GFirstActivating(false)
                        logi("$LOG_4G_PREFIX markFallback uniqueId=${bean.uniqueId} is4GAttempted=${bean.is4GAttempted()}")
                        // These two codes replace the message with dedicated 4G texts; other codes
                        // keep the message chosen above.
                        if (errorCode == "207005") {
                            bean.errorMsg =
                                getString(R.string.thing_activator_ble_device_4g_query_failed)
                        } else if (errorCode == "207221") {
                            bean.errorMsg =
                                getString(R.string.thing_activator_ble_device_4g_unable)
                        }
                    }
                }

                // In STATIC_IP_BLE mode the items always end as failures: the retry branch is
                // skipped whatever isCanRetry says.
                val continueRetry =
                    mSearchActiveViewModel.linkmode == ConfigModeEnum.STATIC_IP_BLE.type
                // Retry when it is allowed and the mode is not SIGMESH_SUB and this is not
                // static-IP mode. Static-IP mode leads to failure. Otherwise, BLE-wired items
                // (BLE_WIRED mode, or BLE_WIFI with a wired-capable item) go to retry unless a
                // limit bean is present, and everything else goes to failure.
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
                            // For the static-IP configuration codes the generic wired-failure text
                            // is not written, so the specific message chosen above stays on the
                            // card.
                            var shouldTryDualMode = false
                            realDevList.forEach {
                                shouldTryDualMode = (errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_IFACE_NOT_FOUND.errorCode
                                        || errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_IFACE_START_FAILED.errorCode
                                        || errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_SET_IP_FAILED.errorCode
                                        || errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_UNKNOWN_FAILED.errorCode
                                        || errorCode == ThingDeviceActiveErrorCode.STATIC_IP_CFG_DEVICE_NOT_SUPPORT.errorCode
                                        || (errorCode == "130" && mSearchActiveViewModel.linkmode == ConfigModeEnum.STATIC_IP_BLE.type))

                                if (activeMode == ThingDeviceActiveModeEnum.BLE_WIRED && !shouldTryDualMode) {
                                    it.errorMsg =
                                        getString(R.string.activator_ble_wired_active_failure)
                                }
                                // Clearing the chosen mode makes preActive open the wired or Wi-Fi
                                // choice again on the next start.
                                it.selectedActiveModeEnum =
                                    null
                            }
                            mView.itemRetryEffect(realDevList)
                        }
                    } else {
                        mView.itemFailureEffect(realDevList)
                    }
                }
                // After a 4G-first attempt fails, dual-mode devices waiting in the add state are
                // moved to start.
                if (hasFourG) {
                    promote4GWaitingDualModeDevices("promote4GWait")
                }
            }
        }
        // The queue continues only when the failed id is still in the list; an id the list does
        // not know is just logged.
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

    /**
     * Hides the loading view that bindHomeDevInfo or handleExitLogic showed, then hands the
     * success items to SearchResultManager to finish the page. Room data is refreshed only if the
     * user edited some room relation.
     */
    internal fun finishActivity(isOpenPanel: Boolean) {
        ProgressUtils.hideLoadingViewFullPage()
        SearchResultManager.finishActiveLogic(mContext, mView.successData, isOpenPanel)
        if (mDeviceRelationMap.isNotEmpty()) {
            ThingDeviceActivatorImpl.refreshRoomData()
        }
    }

    /**
     * Returns items of any state that list the mode among their supported modes, in list order.
     */
    private fun getAllTypeDevice(activeMode: ThingDeviceActiveModeEnum) =
        mView.allData.filter { it.isSupport(activeMode) }.toList()

    /**
     * 获取当前激活mode的数据
     */
    private fun getCurrentDataInList(deviceBean: DeviceBean, activeMode: ThingDeviceActiveModeEnum?): ThingDisplayActiveBean? {
        when(activeMode) {
            ThingDeviceActiveModeEnum.MULT_MODE -> {
                return getAllTypeDevice(ThingDeviceActiveModeEnum.MULT_MODE).find {
                    TextUtils.equals(deviceBean.uuid, it.uniqueId) || TextUtils.equals(deviceBean.devId, it.uniqueId)
                }
            }
            ThingDeviceActiveModeEnum.MULT_BLE -> {
                // The entry that is activating right now is the match; deviceBean may differ
                return getAllTypeDevice(ThingDeviceActiveModeEnum.MULT_BLE).find {
                    it.isActiving
                }
            }
            ThingDeviceActiveModeEnum.MATTER_DISCOVERY -> {
                return getAllTypeDevice(ThingDeviceActiveModeEnum.MATTER_DISCOVERY).find {
                    TextUtils.equals(deviceBean.uuid, it.uniqueId) || deviceBean.isSameMatterDiscoverDevice(it.uniqueId);
                }
            }
            ThingDeviceActiveModeEnum.SUB -> {
                // Look in SUB devices first, then in ZIGBEE_SUB devices
                return getAllTypeDevice(ThingDeviceActiveModeEnum.SUB).find {
                    d("SUB , deviceNodeId = ${deviceBean.uuid},itemData uniqueId = ${it.uniqueId}")
                    TextUtils.equals(deviceBean.uuid, it.uniqueId) ||
                            TextUtils.equals(deviceBean.devId, it.uniqueId) || TextUtils.equals(deviceBean.mac.lowAndRemoveColon(),it.uniqueId)
                }?:getAllTypeDevice(ThingDeviceActiveModeEnum.ZIGBEE_SUB).find {
                    d("ZIGBEE_SUB , deviceNodeId = ${deviceBean.nodeId},itemData uniqueId = ${it.uniqueId}")
                    TextUtils.equals(deviceBean.nodeId, it.uniqueId)
                }
            }
            else -> {
                val allData = mView.getAllData()
                // && binds tighter than ||, so this reads as: a BLE mesh device without Wi-Fi, or
                // a sig mesh device without Wi-Fi. Those are matched by the raw MAC against the
                // scan bean's uniqueId.
                if (deviceBean.isBlueMesh && !deviceBean.isBlueMeshWifi || deviceBean.isSigMesh && !deviceBean.isSigMeshWifi) {
                    return allData.find {
                        // The lambda runs for each item until a match, so the "not find" line is
                        // logged once per non-matching item, not once per search.
                        if (TextUtils.equals(it.scanDeviceBean.uniqueId, deviceBean.mac)) {
                            d("isSigmeshSub , uniqueId = ${it.scanDeviceBean.uniqueId}")
                            true
                        } else {
                            d("isSigmeshSub, not find in current list data !!!")
                            false
                        }
                    }
                } else if (deviceBean.isZigBeeSubDev) {
                    return allData.find {
                        d("isZigBeeSubDev , deviceNodeId = ${deviceBean.nodeId},itemData uniqueId = ${it.uniqueId}")
                        TextUtils.equals(deviceBean.nodeId, it.uniqueId)
                    }
                } else {
                    return allData.find {
                        deviceBean.uuid == it.uniqueId || deviceBean.mac.lowAndRemoveColon() == it.uniqueId ||
                                deviceBean.devId == it.uniqueId || deviceBean.isSameMatterDiscoverDevice(it.uniqueId)
                    }
                }
            }

        }

    }

    /**
     * Used to resume getMiniProgramPath's coroutine with a failure; the exception handler in
     * handleExitLogic then finishes the page.
     */
    class MiniProgramPathException(msg : String = "") : Exception()

    /**
     * Thrown into getSupportAutoBindGatewayList's coroutine when the gateway property request
     * fails.
     */
    class SupportAutoBindGatewayList(msg : String = "") : Exception()

    /**
     * Suspends until the path request answers. Each callback branch resumes exactly once: a
     * non-empty path resumes normally, while a failure or an empty result resumes with
     * MiniProgramPathException.
     */
    private suspend fun getMiniProgramPath() : String = suspendCoroutine {
        ThingActivatorCoreKit.getCommonBizOpt()
            .getManualBindMiniProgramPath(object : Business.ResultListener<String>{
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: String?,
                    apiName: String?
                ) {
                    logw("getManualBindMiniProgramPath fail,bizResult is $bizResult")
                    it.resumeWithException(MiniProgramPathException())
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: String?,
                    apiName: String?
                ) {
                    logi("getManualBindMiniProgramPath = $bizResult")
                    if(TextUtils.isEmpty(bizResult)){
                        logw("bizResult is null !!!")
                        it.resumeWithException(MiniProgramPathException())
                        return
                    }

                    it.resume(bizResult!!)
                }

            })
    }

    /**
     * Picks one device from a non-empty list; index 0 is read without a check. Items that are 4G
     * fallbacks needing Wi-Fi go last. For example, with [A: 4G already attempted, B: BLE_WIFI], B
     * is chosen. A running BLE_WIFI_BATCH with Wi-Fi info switches the choice to the first
     * BLE_WIFI or MULT_MODE item, and a joinable MULT_BLE batch then overrides that, so the last
     * matching rule wins.
     */
    private fun getNextActiveDevice(list: List<ThingDisplayActiveBean>): ThingDisplayActiveBean {
        // Prefer devices that are not 4G fallbacks needing Wi-Fi; use the whole list if there are none
        val nonFallbackList = list.filter { device ->
            !isFallback4GNeedWifi(device)
        }
        // If every candidate is a 4G fallback, the whole list is used, so some device is still
        // returned.
        val fallback4GPreferred = nonFallbackList.ifEmpty { list }
        var result = fallback4GPreferred[0]
        logi("$LOG_4G_PREFIX getNextActiveDevice total=${list.size}  nonFallback=${nonFallbackList.size} effectiveFirst=${result.uniqueId}")

        // MULT_MODE 设备激活
        // MULT_MODE device activation
        val bleWifiList = fallback4GPreferred.filter {
            it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) || it.isSupport(ThingDeviceActiveModeEnum.BLE_WIFI)
        }
        logi("bleWifiList size = ${bleWifiList.size},canMultModeBatchActive = ${canMultModeBatchActive()}")
        if (bleWifiList.isNotEmpty() && canMultModeBatchActive() && hasWifiInfo()) {
            result = bleWifiList[0]
        }

        // MULT_BLE 设备激活
        // MULT_BLE device activation
        val multBleList = bleWifiList.filter {
            it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) || it.isSupport(ThingDeviceActiveModeEnum.MULT_BLE)
        }
        logi("multBleList size = ${multBleList.size},canMultBleBatchActive = ${canMultBleBatchActive()}}")
        if (multBleList.isNotEmpty() && canMultBleBatchActive()) {
            result = multBleList[0]
        }
        logi("getNextActiveDevice result = $result")

        return result
    }

    /**
     * Returns the device of the plug-and-play activated state, or null.
     */
    internal fun getPlugPlayActivatedDevice(): DeviceBean? = if (mPlugPlayState is PlugPlayState.Activated) {
        (mPlugPlayState as PlugPlayState.Activated).deviceBean
    } else {
        null
    }

    /**
     * Timeout in seconds, scaled by batch size and decided by the first item's mode. SIGMESH_SUB
     * adds 30 s per device beyond three: 5 devices give 120 + 2 × 30 = 180. Other modes add 15 s
     * per device beyond five: 8 devices give 120 + 3 × 15 = 165. The result is capped at 600, so
     * 20 SIGMESH_SUB devices give 630, which becomes 600. Callers return before this on an empty
     * list.
     */
    private fun getSigmeshOrMeshTimeOut(dataList: List<ThingDisplayActiveBean>): Long {
        var timeout = 120L
        if (dataList[0].isSupport(ThingDeviceActiveModeEnum.SIGMESH_SUB)) {
            timeout = 120L + (((dataList.size - 3) * 30).takeIf { dataList.size > 3 } ?: 0)
        } else {
            timeout = 120L + (((dataList.size - 5) * 15).takeIf { dataList.size > 5 } ?: 0)
        }
        return timeout.coerceAtMost(600L)
    }

    /**
     * Suspends until the cloud answers which gateways can take sub-devices automatically. The
     * candidates are local devices configured for sig mesh or beacon that are cloud-online. The
     * result is null when there are no candidates or the answer is empty, and an exception when
     * the request fails. Only gateways with auto relation enabled and a positive blu limit are
     * returned.
     */
    private suspend fun getSupportAutoBindGatewayList(): List<GatewayPropertyBean>? = suspendCoroutine {
        val gatewayList = SDKOperateManager.getDeviceList().filter {
            (it.hasConfigSigMesh() || it.hasConfigBeacon()) && it.isCloudOnline
        }.map { it.devId }.toList()
        if(gatewayList.isEmpty()){
            logw("gatewayList is null")
            it.resume(null)
            return@suspendCoroutine
        }
        logi("gatewayList is $gatewayList")
        ThingActivatorCoreKit.getCommonBizOpt()
            .getGatewayProperty(gatewayList,object : Business.ResultListener<List<GatewayPropertyBean>>{
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: List<GatewayPropertyBean>?,
                    apiName: String?) {
                    loge("$apiName is failure  !!!")
                    it.resumeWithException(SupportAutoBindGatewayList())
                }

                override fun onSuccess(
                    res: BusinessResponse?,
                    bizResult: List<GatewayPropertyBean>?,
                    apiName: String?) {
                    if(bizResult.isNullOrEmpty()){
                        loge("List<GatewayPropertyBean> is null !!!")
                        it.resume(null)
                        return
                    }
                    val result = bizResult.filter {
                        it.isGwAutoRelation && it.subMaximum != null && it.subMaximum.blu > 0
                    }.toList()
                    logi("support auto relation gateway list is : $result")
                    it.resume(result)
                }
            })
    }

    /**
     * The scheduler every result path calls. Each activatable item that is not async is started at
     * once. While any non-failed item is still searching, nothing async starts. Otherwise one
     * async item is chosen: a running SIGMESH_SUB batch during start-all is continued first, then
     * getNextActiveDevice decides. preActive applies further busy checks, so a call here may end
     * up starting nothing.
     */
    fun goNextDeviceActivate() {
        val notActivityList = mView.allAvailableData.filter { it.isActivatable }.toList()

        // Devices that don't need asynchronous operations are processed through the compatible path
        // 不需要异步操作的设备走兼容路径
        notActivityList.filter {
            !it.isASyncDevice
        }.forEach {
            d("start syncDeviceList device list : $it")
            startActiveDevice(it)
        }

        if (isDeviceSearchingNow()) {
            // A device is still being searched; wait for it to finish
            loge("goNextDeviceActivate isDeviceSearchingNow ----- ")
            return
        }

        val aysncDeviceList = notActivityList.filter {
            it.isASyncDevice
        }

        logi("goNextDeviceActivate aysncDeviceList size = ${aysncDeviceList.size}")

        // Determine whether there is a need for batch or single activation
        // 判断是否需要批量或者单个激活
        if (aysncDeviceList.isNotEmpty()) {

            // When SIGMESH_SUB items exist and that batch is running during start-all, the first
            // such item is handed to startActiveDevice and the function returns. apply yields the
            // list, so run's return is reached whenever takeIf keeps it.
            mView.allAvailableData.filter {
                it.isSupport(ThingDeviceActiveModeEnum.SIGMESH_SUB)
                }.takeIf {
                    it.isNotEmpty() && isSigmeshSubActiving() && isStartAllDevice
                }?.apply {
                    startActiveDevice(this[0])
                }?.run {
                    return
                }

            val target = getNextActiveDevice(aysncDeviceList)
            // Defer a 4G-first device while another device is still activating
            if (hasDeviceActiveNow() && should4GFirst(target)) {
                logi("$LOG_4G_PREFIX defer4G: active device exists, 4G queues uniqueId=${target.uniqueId}")
                return
            }
            startActiveDevice(target)
        }

    }

    /**
     * Cleans up and decides where to go after the binding step. Devices the scan found already
     * activated but that the user left unadded are reset: SUB ones one by one, and the rest in a
     * single reset with the session token, only when a token exists. A guest account with an
     * already-bound error goes to the complete-information page. Otherwise gateway auto-binding
     * may run before the page is finished.
     */
    private fun handleExitLogic(isOpenPanel : Boolean) {
        val availableBeans = mView.allAvailableData.filter { it.isAddible }

        // Items still addible yet marked as already activated are the ones the reset calls below
        // release.
        val needResetUniqueCodeList = availableBeans.filter { it.isAlreadyActiveSuccess }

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
            val allSubDeviceList = allDeviceList.filter {
                (it.isSigMesh || it.isBeacon) && TextUtils.isEmpty(it.parentDevId) && it.protocolAttribute <= 0
            }.map { it.devId }
            logi("all sub device list = $allSubDeviceList")

            val singleBleSubDeviceList = allDeviceList.filter { isSubBleDevice(it) }.map { it.devId }
            logi("single ble sub device list = $singleBleSubDeviceList")

            if (allSubDeviceList.isNullOrEmpty() && singleBleSubDeviceList.isNullOrEmpty()) {
                finishActivity(isOpenPanel)
            } else {
                // The work runs on the Default dispatcher. Any exception from the two suspending
                // requests reaches this handler, which still finishes the page with the original
                // panel flag.
                autoBindLogicScope.launch(CoroutineExceptionHandler { _, throwable ->
                    loge("handleExitLogic auto bind error: ${throwable.message}")
                    finishActivity(isOpenPanel)
                }) {
                    val supportAutoBindGatewayList = getSupportAutoBindGatewayList()
                    if (supportAutoBindGatewayList.isNullOrEmpty().not()) {
                        // Single-BLE sub-devices, or more than one capable gateway, send the user
                        // to the mini program for manual binding. With exactly one gateway,
                        // auto-bind runs when its blu capacity covers the sub count: a capacity of
                        // 10 with 4 subs binds automatically, while 12 subs open the mini program.
                        // The mini program routes finish without the panel.
                        if (singleBleSubDeviceList.isNotEmpty() || supportAutoBindGatewayList!!.size > 1) {
                            val miniProgramPath = getMiniProgramPath()
                            UrlRouter.execute(mContext, miniProgramPath)
                            finishActivity(false)
                        } else {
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

    /**
     * False when no device is waiting for Wi-Fi; otherwise matches on that item's uniqueId.
     */
    internal fun isPlugPlayDeviceMatchCurrent(deviceBean: DeviceBean): Boolean {
        val current = needWifiDevice ?: return false
        return isPlugPlayDeviceMatchUuid(deviceBean, current.uniqueId)
    }

    /**
     * An empty or null uuid never matches; otherwise it must equal the device's uuid or devId.
     */
    private fun isPlugPlayDeviceMatchUuid(deviceBean: DeviceBean, uuid: String?): Boolean {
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
        mPlugPlayState = PlugPlayState.FailureSettled
        // The first supported mode identifies the running task that cancelActive stops.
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
     * A device that supports 4G and has already tried it now needs Wi-Fi like an ordinary device;
     * getNextActiveDevice orders such items last.
     */
    private fun isFallback4GNeedWifi(availableStatusBean: ThingDisplayActiveBean) = availableStatusBean.scanDeviceBean.isSupport4GActive() && availableStatusBean.is4GAttempted

    /**
     * The member function and this extension would compile to the same JVM signature, so the
     * extension gets its own JVM name.
     */
    @JvmName("isFallback4GNeedWifiExt")
    private fun ThingDisplayActiveBean.isFallback4GNeedWifi() = isFallback4GNeedWifi(this)

    /**
     * Thread-over-BLE devices skip the gateway dialog once it has been shown or a gateway was
     * picked, because they can proceed without one. Any other Thread sub-device needs the dialog
     * until mMatterGwId is set.
     */
    private fun isNeedShowGatewayDialog(bean: ThingDisplayActiveBean): Boolean {
        if ((bean.isMatterThreadBleDevice && (isAlreadyShowedMatterThreadGw || mMatterGwId.isNullOrEmpty().not()))) {
            return false
        }

        return bean.isMatterThreadSub && mMatterGwId.isNullOrEmpty()
    }

    /**
     * True when the view reports SIGMESH_SUB as the Bluetooth mode currently in use.
     */
    private fun isSigmeshSubActiving(): Boolean = mView.getCurrentBlueToothActiveModeType() != null && mView.getCurrentBlueToothActiveModeType() == ThingDeviceActiveModeEnum.SIGMESH_SUB

    /**
     * Failed items are ignored; any async item still activating blocks new async starts in
     * goNextDeviceActivate and preActive.
     */
    private fun hasDeviceActiveNow(): Boolean {
        mView.allData.filter { it.isFailure.not() }.forEach {
            if (it.isASyncDevice && it.isActiving) {
                logi("hasDeviceActiveNow --- ${it.deviceName}")
                return true
            }
        }
        return false
    }

    /**
     * Checks every item, including failed ones, and ignores multi-mode items; preActive uses it so
     * the batch path can add multi-mode devices while another multi-mode device is running.
     */
    private fun hasDeviceActiveNowWithoutMulti(): Boolean {
        mView.allData.forEach {
            if (it.isASyncDevice && it.isActiving && it.isMultiModeDevice.not()) {
                return true
            }
        }
        return false
    }

    /**
     * While any non-failed item is loading, goNextDeviceActivate and preActive hold back async
     * starts.
     */
    internal fun isDeviceSearchingNow(): Boolean {
        return mView.allData.filter { it.isFailure.not() }.any { it.isLoading }
    }

    /**
     * Decides whether handleExitLogic should try gateway auto-binding. The pack config switch
     * defaults to a resource boolean. This session must have at least one success, and among this
     * session's successful devices there must be a sig mesh or beacon gateway, an unparented sig
     * mesh or beacon sub-device, or a single-BLE sub-device.
     */
    private fun isAutoBindSubDevice2Gateway(): Boolean {
        val isAutoBindSubDevice2Gateway = PackConfig.getBoolean("is_gateway_binding_after_activate",
            ThingSdk.getApplication().resources.getBoolean(R.bool.is_gateway_binding_after_activate))
        if (!isAutoBindSubDevice2Gateway) {
            logi("dynmic switch is_gateway_binding_after_activate is false!!!")
            return false
        }

        val successIds = mView.successData.map { it.successDevId }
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
        if (currentGatewayList.isNotEmpty() || currentSubDeviceList.isNotEmpty()) {
            return true
        }

        return false
    }

    /**
     * Separate JVM name so this member does not collide with the DeviceBean.isSubBleDevice
     * extension below.
     */
    @JvmName("isSubBleDeviceOf")
    private fun isSubBleDevice(deviceBean: DeviceBean) = deviceBean.isSubBleDevice()

    /**
     * Single-BLE device without a parent, protocolAttribute at 0 or below, not shared, with bit 8
     * of devAttribute clear. bluetoothCapability is parsed as hex and excludes the device when
     * bits 11–12 equal 2 or when bit 4 or bit 9 is set. For example, "1000" is 4096, 4096 shr 11
     * is 2, so the device is excluded; "1800" gives 3 and passes that test. Named infix operators
     * bind tighter than == and !=.
     */
    private fun DeviceBean.isSubBleDevice(): Boolean {
        // 设备是单蓝牙设备，并且没有parentId，protocolAtt 小于等于0，不是分享的设备
        if (isSingleBle && TextUtils.isEmpty(parentDevId) && protocolAttribute <= 0 && !isShare && devAttribute and (0x1L shl 8) == 0L) {
            if (deviceBizPropBean != null) {
                if (!TextUtils.isEmpty(deviceBizPropBean.bluetoothCapability)) {
                    if (2L == deviceBizPropBean.bluetoothCapability.toLong(16) shr 11 and 0x3) {
                        return false
                    }
                    if (deviceBizPropBean.bluetoothCapability.toLong(16) shr 4 and 0x1 != 0L) {
                        return false
                    }
                    if (deviceBizPropBean.bluetoothCapability.toLong(16) shr 9 and 0x1 != 0L) {
                        return false
                    }
                }
            }
            // The last conditions: baseAttribute bit 5 must be clear, and meta must be absent or
            // lack a bluetoothSupportLan value of 1.
            return baseAttribute shr 5 and 1 == 0 && (meta == null || meta["bluetoothSupportLan"] != 1)
        }
        return false
    }

    /**
     * Batch pairing needs both the network switch and the stored preference, which defaults to on.
     */
    private fun isUseBatch() = ThingSmartNetWork.isUseBatchPair() && PreferencesUtil.getBoolean("default_active_device", true)

    private fun logd(info: String?) {
        d(info)
    }

    private fun logw(info: String?) {
        w(info)
    }

    /**
     * Queries the device's own SSID list before activation at most once until a CANCEL answer
     * resets the flag. It requires the feature switch and a Wi-Fi-needing device, and the device
     * must be first among the Wi-Fi-capable items (not 4G, or 4G fallback). It must also support
     * the list query, with no password cached for the phone's current SSID. With two Wi-Fi
     * devices, only the first can trigger the query; a device not in that list has index -1.
     */
    private fun needQueryDeviceSsidList(thingDisplayActiveBean: ThingDisplayActiveBean): Boolean {
        if (!DynmicConfigManager.enableWifiQueryBeforeActivator()
            || !thingDisplayActiveBean.isNeedWifiDevice || hasQueriedSsidList
        ) return false
        val index = mView.allData.filter {
            val supportiveWifi =
                !it.scanDeviceBean.isSupport4GActive() || it.isFallback4GNeedWifi()
            supportiveWifi
        }.indexOf(thingDisplayActiveBean)
        val cachePwd =
            ThingSecurityPreferenceGlobalUtil.getString("THING_WIFI_PASSWD" + Wifi.getCurrentSsid())
        if (index == 0 && thingDisplayActiveBean.scanDeviceBean.isSupportObtainWifiListBeforeActive() && (cachePwd == null || cachePwd.isEmpty())) {
            hasQueriedSsidList = true
            return true
        }
        return false
    }

    /**
     * The flag is set before the request so that other starts in the meantime do not open the
     * input again.
     */
    internal fun openWifiInput(isPnp: Boolean, is5G: Boolean = false) {
        isShowedWifiInput = true
        mView.requestWifiInfo(isPnp, is5G)
    }

    /**
     * Runs the gates in front of realActiveDevice. First come the Thread gateway dialog and the
     * SIGMESH_SUB batch. Then, for items not already activating, succeeded or failed: joining a
     * multi-mode batch, one async device at a time, the wired or Wi-Fi choice, zigbee sub-devices
     * on a plug-n-play gateway, one WN device at a time, and creating a mesh network first. Any
     * gate that returns leaves the item for a later goNextDeviceActivate.
     */
    private fun preActive(bean: ThingDisplayActiveBean) {
        logi("--- start - preActive --- ")
        if (isNeedShowGatewayDialog(bean)) {
            showMatterGatewayDialog(bean)
            return
        }
        // All SIGMESH_SUB items still activatable or addible show as started together, and the
        // task starts right away only when the view already reports SIGMESH_SUB as the current
        // Bluetooth mode.
        if (bean.isSupport(ThingDeviceActiveModeEnum.SIGMESH_SUB)) {
            val list = getAllTypeDevice(ThingDeviceActiveModeEnum.SIGMESH_SUB)
                .filter { it.isActivatable || it.isAddible }
            mView.itemStartEffect(list)
            if (isSigmeshSubActiving()) {
                realActiveDevice(bean, ThingDeviceActiveBuilder())
            }
        }


        if (!bean.isActiving && !bean.isActiveSuccess && bean.deviceState != ThingDeviceStateEnum.DEVICE_FAIL_STATE) {
            i("presenter --- startActiveDevice : $bean")
            recordFirstBleWifiSuccess()

            // With batch pairing on, the device multi-mode and a first success recorded,
            // multi-mode devices are added to a BLE_WIFI_BATCH, provided no non-multi async device
            // is running.
            if (isUseBatch() && bean.isMultiModeDevice && firstSuccess) {
                if (hasDeviceActiveNowWithoutMulti()) {
                    i("has syncDevice (without multi) activing !!!," + bean.deviceName)
                    return
                }
                //取已扫描到并且没配网成功的设备
                val batchMultiConfigList = remainingBatchMultiDevice
                i("append scan batchMultiConfigList:${batchMultiConfigList.joinToString(",")}")
                if (batchMultiConfigList.isNotEmpty()) {
                    // A running batch is resumed with every remaining item. Otherwise a new batch
                    // starts from the first one if nothing else is active, and realActiveDevice
                    // collects the rest.
                    if (mSearchActiveViewModel.isMutilModeBatchActiving) {
                        resumeActiveDevices(
                            ThingDeviceActiveModeEnum.BLE_WIFI_BATCH,
                            ThingResumeActiveBuilder(batchMultiConfigList.map { it.scanDeviceBean })
                        )
                        mView.itemProcessEffect(batchMultiConfigList)
                        return
                    } else if (!hasDeviceActiveNow()) {
                        realActiveDevice(
                            batchMultiConfigList[0],
                            ThingDeviceActiveBuilder()
                                .setActiveModel(ThingDeviceActiveModeEnum.BLE_WIFI_BATCH)
                        )
                        return
                    }
                }
            } else {

                // Outside the batch path, a MULT_MODE device that is not 4G-first joins the
                // running BLE-only batch when canMultBleBatchActive allows it.
                if (bean.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) && !bean.should4GFirst() && canMultBleBatchActive()) {
                    i("canMultBleBatchActive : name = ${bean.deviceName},uniqueId = ${bean.uniqueId}")
                    realActiveDevice(
                        bean,
                        ThingDeviceActiveBuilder()
                            .setActiveModel(ThingDeviceActiveModeEnum.MULT_BLE)
                    )
                    return
                }
            }

            // Async devices run one at a time: another active or searching item makes this one
            // wait for the next goNextDeviceActivate.
            if (bean.isASyncDevice && (hasDeviceActiveNow() || isDeviceSearchingNow())) {
                i("has syncDevice activing or searching now !!!," + bean.deviceName)
                return
            }

            // 需要选择蓝牙配网方式
            if (bean.isSupport(ThingDeviceActiveModeEnum.BLE_WIRED) && bean.selectedActiveModeEnum == null && bleWiredDevice == null) {
                // Remembered so that restartActiveBleWiredDevice can apply the user's choice and
                // start it again.
                bleWiredDevice = bean
                mView.chooseBleWiredConnectType()
                return
            }

            // 网关支持pnp且已有设备在激活时，不启动zigbee子设备
            if (bean.isSupport(ThingDeviceActiveModeEnum.ZIGBEE_SUB) && !bean.isSupport(
                    ThingDeviceActiveModeEnum.SUB
                ) && gatewayIsSupportPlugPlay && hasDeviceActiveNow()
            ) {
                d("has syncDevice activing !!!," + bean.deviceName)
                return
            }

            // 已有 WN 设备正在激活时，不再启动
            if (bean.isSupport(ThingDeviceActiveModeEnum.WN)) {
                // forEach is inline, so this return leaves preActive itself, not just the lambda.
                getAllTypeDevice(ThingDeviceActiveModeEnum.WN).forEach {
                    if (it.isActiving) {
                        return
                    }
                }
            }
            if (bean.isSigMeshSubOrMeshSubOrMeshGW) {
                if (bean.isSupport(ThingDeviceActiveModeEnum.SIGMESH_SUB)) {
                    // The sig mesh network is queried or created first. The client is stopped
                    // before activation, and the item fails if the network cannot be obtained.
                    SDKOperateManager.queryAndCreateSigMeshNetwork(callback = object : IThingResultCallback<SigMeshBean> {
                        override fun onError(errorCode: String?, errorMessage: String?) {
                            mView.itemFailureEffect(listOf(bean))
                        }

                        override fun onSuccess(result: SigMeshBean) {
                            ThingActivatorDeviceCoreKit.getSigMeshClient().stopClient()
                            val createSigMeshNetwork = ThingDeviceActiveBuilder()
                                .setSigmeshNetwork(result)
                            realActiveDevice(bean, createSigMeshNetwork)
                        }
                    })
                } else {
                    SDKOperateManager.queryAndCreateMeshNetwork(callback = object : IThingResultCallback<BlueMeshBean> {
                        override fun onSuccess(result: BlueMeshBean?) {
                            //blueMesh 子设备激活前需要停止mesh 本身绑定的设备配网
                            ThingActivatorDeviceCoreKit.getBlueMeshClient()
                                .stopClient()
                            val currentMeshBean = ThingDeviceActiveBuilder()
                                .setCurrentMeshBean(result)
                            realActiveDevice(bean, currentMeshBean)
                        }

                        override fun onError(errorCode: String?, errorMessage: String?) {
                            //提示失败，不能激活
                            mView.itemFailureEffect(listOf(bean))
                        }
                    })
                }
            } else {
                realActiveDevice(bean, ThingDeviceActiveBuilder())
            }
        } else {
            i("${bean.deviceName} is activing,please dont start more!!")
        }
    }

    /**
     * Only during start-all: dual-mode items sitting in the add state that need Wi-Fi and are not
     * 4G fallbacks move to the start effect. It is called after a 4G-first failure or timeout.
     */
    private fun promote4GWaitingDualModeDevices(logTag: String) {
        if (!isStartAllDevice) {
            return
        }
        val dualModeDevices = mView.allData.filter { bean ->
            bean.deviceState == ThingDeviceStateEnum.DEVICE_ADD_STATE &&
                bean.isNeedWifiDevice && !bean.isFallback4GNeedWifi()
        }
        if (dualModeDevices.isEmpty()) {
            return
        }
        logi("$LOG_4G_PREFIX $logTag dualMode count=${dualModeDevices.size}")
        mView.itemStartEffect(dualModeDevices)
    }

    /**
     * Builds and sends the activation request for one device, and for batch modes for all items of
     * that mode. The mode is chosen first, then Wi-Fi, static IP, gateway and the 4G flag are set,
     * and finally each mode starts or resumes its task and updates the matching items. For
     * example, a MULT_MODE device with no SSID that is not 4G-first becomes MULT_BLE, which sends
     * every remaining MULT_MODE or MULT_BLE activatable item together.
     */
    private fun realActiveDevice(
        bean: ThingDisplayActiveBean,
        builder: ThingDeviceActiveBuilder
    ) {
        val activeBean = bean.scanDeviceBean
        val should4GFirst = bean.should4GFirst()
        val supprotActivatorTypeList = activeBean.supprotActivatorTypeList
        // Priority order: LIGHTNING, SUB, EZ and FREE_PASS from the device's list come first, then
        // a BLE_WIFI_BATCH requested by the builder, then BLE_WIRED run as BLE_WIFI. Anything else
        // uses the first supported mode.
        var currentMode = when {
            supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.LIGHTNING) -> ThingDeviceActiveModeEnum.LIGHTNING
            supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.SUB) -> ThingDeviceActiveModeEnum.SUB
            supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.EZ) -> ThingDeviceActiveModeEnum.EZ
            supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.FREE_PASS) -> ThingDeviceActiveModeEnum.FREE_PASS
            builder.activeModel == ThingDeviceActiveModeEnum.BLE_WIFI_BATCH -> {
                builder.activeModel
            }
            supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.BLE_WIRED)
                    && bean.isBleWiredDeviceUseBleWifi -> {
                ThingDeviceActiveModeEnum.BLE_WIFI
            }
            else -> {
                activeBean.supprotActivatorTypeList[0]
            }
        }

        i("realActiveDevice --- ,activeModel:" + builder.activeModel + " realActiveDevice, "
                + bean + " ")
        logi("realActiveDevice begin uniqueId=${bean.uniqueId} support4G=${bean.scanDeviceBean.isSupport4GActive()} should4GFirst=$should4GFirst builderMode=${builder.activeModel} selectedMode=$currentMode ssidEmpty=${TextUtils.isEmpty(mView.wifiName())}")
        val staticIPConfig: StaticIPConfig? = mSearchActiveViewModel.staticIPConfig
        if (staticIPConfig != null) {
            builder.setStaticIpConfig(staticIPConfig)
        }

        // In static-IP BLE mode the SSID and password are sent only for the wireless variant; the
        // empty-SSID switch below is not applied in this mode.
        if (mSearchActiveViewModel.linkmode == ConfigModeEnum.STATIC_IP_BLE.type && staticIPConfig != null) {
            if (staticIPConfig.isWireless) {
                builder.setSsid(mView.wifiName())
                    .setPassword(mView.wifiPassword())
            }
            i("Static IP BLE mode: isWireless=${staticIPConfig.isWireless}, currentMode=$currentMode")
        }
        else if (TextUtils.isEmpty(mView.wifiName())) {
            // Without an SSID a MULT_MODE device can only pair over BLE, so it switches to
            // MULT_BLE. A 4G-first device keeps MULT_MODE because it does not need Wi-Fi.
            if (currentMode == ThingDeviceActiveModeEnum.MULT_MODE && !should4GFirst) {
                currentMode = ThingDeviceActiveModeEnum.MULT_BLE
            }
        } else {
            builder.setSsid(mView.wifiName())
                .setPassword(mView.wifiPassword())
        }
        // A gateway without plug-n-play cannot take ZIGBEE_SUB, so the device goes through the
        // ordinary SUB path together with the other sub-devices.
        if (currentMode == ThingDeviceActiveModeEnum.ZIGBEE_SUB && !gatewayIsSupportPlugPlay) {
            currentMode = ThingDeviceActiveModeEnum.SUB
        }
        builder.setGwId(if(currentMode == ThingDeviceActiveModeEnum.MATTER_DISCOVERY) mMatterGwId else mGatewayId)
        // Recorded on the item so that failureDisplayLogic, itemTimeOut and successLogic know
        // whether this attempt was the 4G-first one.
        bean.is4GFirstActivating = should4GFirst
        // Writes into a copy of the existing extensions, so other keys the builder already carries
        // are kept.
        builder.setExtensions(builder.extensions?.toMutableMap()?.apply {
            this[BLE_WIFI_4G_FIRST_EXT] = should4GFirst
        } ?: mutableMapOf(BLE_WIFI_4G_FIRST_EXT to should4GFirst))
        logi("$LOG_4G_PREFIX realActiveDevice setExt uniqueId=${bean.uniqueId} $BLE_WIFI_4G_FIRST_EXT=$should4GFirst currentMode=$currentMode")
        // The 120 s timeout is the default; the SIGMESH, ZIGBEE and BT branches below replace it.
        builder.setContext(mContext)
            .setActivatorScanDeviceBean(activeBean)
            .setTimeOut(120L)
            .setActiveModel(currentMode)
            .setRelationId(SDKOperateManager.getSpaceId())
        i("presenter --- realActiveDevice, $currentMode")
        when (currentMode) {
            // All LIGHTNING items, whatever their state, go into one task.
            ThingDeviceActiveModeEnum.LIGHTNING -> {
                val allDevice = getAllTypeDevice(currentMode)
                if (!allDevice.isNullOrEmpty()) {
                    val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                    for (data in allDevice) {
                        scanDeviceList.add(data.scanDeviceBean)
                    }
                    builder.setTimeOut(120L)
                    builder.setLightningSearchBeans(scanDeviceList)
                    mSearchActiveViewModel.startActive(builder)
                    mView.itemProcessEffect(allDevice)
                }
            }
            // One task for all SUB items. When the gateway has no plug-n-play, ZIGBEE_SUB items
            // that do not also support SUB are added to the same task.
            ThingDeviceActiveModeEnum.SUB -> {
                val allDevice: MutableList<ThingDisplayActiveBean> = ArrayList()
                var wifiDevice = getAllTypeDevice(ThingDeviceActiveModeEnum.SUB)

                if (!gatewayIsSupportPlugPlay) {
                    val zigbeeSubDevice = getAllTypeDevice(ThingDeviceActiveModeEnum.ZIGBEE_SUB)
                    allDevice.addAll(zigbeeSubDevice.filter { !it.isSupport(ThingDeviceActiveModeEnum.SUB) })
                }
                allDevice.addAll(wifiDevice)

                if (allDevice.isNotEmpty()) {
                    mView.itemProcessEffect(allDevice)
                    val subBeanList =
                        allDevice.map { it.scanDeviceBean }.toList()
                    builder.setSubSearchBeans(subBeanList)
                    mSearchActiveViewModel.startActive(builder)
                }
            }

            // MULT_MODE shows the loading effect, not the process effect, and records the chosen
            // mode on the item.
            ThingDeviceActiveModeEnum.MULT_MODE -> {
                mSearchActiveViewModel.startActive(builder)
                bean.selectedActiveModeEnum = currentMode
                mView.itemLoadingEffect(arrayListOf(bean))
            }

            // Activatable or addible SIGMESH items form one batch with a size-based timeout. For
            // example, 8 items whose first does not support SIGMESH_SUB give 165 s, and the
            // process effect shows the same value.
            ThingDeviceActiveModeEnum.SIGMESH -> {
                val allDevice = getAllTypeDevice(currentMode)
                val list = mutableListOf<ThingDisplayActiveBean>()
                for (data in allDevice) {
                    if (data.isActivatable || data.isAddible) {
                        list.add(data)
                    }
                }
                if (list.isEmpty()) {
                    return
                }
                val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                for (data in list) {
                    scanDeviceList.add(data.scanDeviceBean)
                }
                val timeOut = getSigmeshOrMeshTimeOut(list)
                mView.itemProcessEffect(list, timeOut.toInt())
                builder.setMeshSearchBeans(scanDeviceList)
                builder.setTimeOut(timeOut)
                mSearchActiveViewModel.startActive(builder)
            }

            // Only activatable ZIGBEE items join this batch.
            ThingDeviceActiveModeEnum.ZIGBEE -> {
                val allDevice = getAllTypeDevice(currentMode)
                val list = mutableListOf<ThingDisplayActiveBean>()
                for (data in allDevice) {
                    if (data.isActivatable) {
                        list.add(data)
                    }
                }
                if (list.isEmpty()) {
                    return
                }
                val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                for (data in list) {
                    scanDeviceList.add(data.scanDeviceBean)
                }
                builder.setMeshSearchBeans(scanDeviceList)
                val timeOut = getSigmeshOrMeshTimeOut(list)
                builder.setTimeOut(timeOut)
                mSearchActiveViewModel.startActive(builder)
                mView.itemProcessEffect(list, timeOut.toInt())
            }

            ThingDeviceActiveModeEnum.BT -> {
                val allDevice = getAllTypeDevice(currentMode)
                val list = mutableListOf<ThingDisplayActiveBean>()
                for (data in allDevice) {
                    if (data.isActivatable) {
                        list.add(data)
                    }
                }
                if (list.isEmpty()) {
                    return
                }
                val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                for (data in list) {
                    scanDeviceList.add(data.scanDeviceBean)
                }
                // The timeout is 5 s per device with a floor of 120 s: 10 devices give 120, 30
                // give 150.
                val multTimeout: Long = 120L
                val sizeTimeout = scanDeviceList.size * 5L
                val timeOut = max(sizeTimeout, multTimeout)
                builder.setTimeOut(timeOut)
                builder.setMeshSearchBeans(scanDeviceList)
                mView.itemProcessEffect(list, builder.timeOut.toInt())
                mSearchActiveViewModel.startActive(builder)
            }

            // Every activatable multi-mode item is marked for the batch. A running batch is
            // resumed with the list; otherwise a new batch starts.
            ThingDeviceActiveModeEnum.BLE_WIFI_BATCH -> {
                val allDevice = remainingBatchMultiDevice
                if (allDevice.isEmpty()) {
                    return
                }
                val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                for (device in allDevice) {
                    device.selectedActiveModeEnum = ThingDeviceActiveModeEnum.BLE_WIFI_BATCH
                    scanDeviceList.add(device.scanDeviceBean)
                }
                d("startActive BLE_WIFI_BATCH  scanDeviceList  ${scanDeviceList.size}")
                builder.setMeshSearchBeans(scanDeviceList)
                if (mSearchActiveViewModel.isMutilModeBatchActiving) {
                    resumeActiveDevices(ThingDeviceActiveModeEnum.BLE_WIFI_BATCH,
                        ThingResumeActiveBuilder(scanDeviceList))
                } else {
                    mSearchActiveViewModel.startActive(builder)
                }
                mView.itemProcessEffect((allDevice))
            }

            // Same pattern for the BLE-only batch: every activatable MULT_MODE or MULT_BLE item is
            // marked and sent.
            ThingDeviceActiveModeEnum.MULT_BLE -> {
                val allDevice = remainingBatchMultiBleDevice
                if (allDevice.isEmpty()) {
                    return
                }
                val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                for (device in allDevice) {
                    device.selectedActiveModeEnum = ThingDeviceActiveModeEnum.MULT_BLE
                    scanDeviceList.add(device.scanDeviceBean)
                }
                i("startActive MULT_BLE  scanDeviceList  ${scanDeviceList.size}")
                builder.setMeshSearchBeans(scanDeviceList)
                if (mSearchActiveViewModel.isMutilBleBatchActiving) {
                    resumeActiveDevices(ThingDeviceActiveModeEnum.MULT_BLE,
                        ThingResumeActiveBuilder(scanDeviceList))
                } else {
                    mSearchActiveViewModel.startActive(builder)
                }
                mView.itemProcessEffect((allDevice))
            }

            ThingDeviceActiveModeEnum.BLE_WIRED -> {
                // The wired path sends the item's priorBindPid as the pid to replace.
                builder.setReplacePid(bean.priorBindPid)
                mSearchActiveViewModel.startActive(builder)
                bean.selectedActiveModeEnum = currentMode
                mView.itemProcessEffect(arrayListOf(bean))
            }
            else -> {
                mSearchActiveViewModel.startActive(builder)
                mView.itemProcessEffect(arrayListOf(bean))
            }
        }
    }

    /**
     * BLE_WIRED mode counts as wired, and so does BLE_WIFI when some listed item supports
     * BLE_WIRED, since a wired device may have been started over BLE Wi-Fi.
     */
    private fun realIsBleWired(
        activeMode: ThingDeviceActiveModeEnum,
        list: List<ThingDisplayActiveBean>,
    ): Boolean {
        logi("realIsBleWired activeMode = $activeMode , list = $list")
        return when (activeMode) {
            ThingDeviceActiveModeEnum.BLE_WIRED -> {
                true
            }
            ThingDeviceActiveModeEnum.BLE_WIFI -> {
                list.any { it.isSupport(ThingDeviceActiveModeEnum.BLE_WIRED) }
            }
            else -> {
                false
            }
        }
    }

    /**
     * Turns on the batch path early when an earlier session recorded a multi-mode first success.
     * There must be more than one multi-mode item and a password cached for the view's SSID. For
     * example, with two multi-mode devices and a saved password, firstSuccess becomes true before
     * any success in this session.
     */
    private fun recordFirstBleWifiSuccess() {
        if (isMultModeFirstActivateSuccess() && !firstSuccess) {
            val list = mView.getAllAvailableData().filter { it.isMultiModeDevice == true }
            if (list.size > 1 &&
                !TextUtils.isEmpty(
                    ThingSecurityPreferenceGlobalUtil.getString(
                        "THING_WIFI_PASSWD" + mView.wifiName()))
            ) {
                setFirstSuccess(true)
            }
        }
    }

    /**
     * Sends every other activatable Wi-Fi-needing item back to add, so that only the resumed
     * device uses the newly entered SSID. After a skip, MULT_MODE items are kept.
     */
    private fun resetOtherWifiPendingDevicesToAdd(keepUniqueId: String?) {
        val allDevice = mView.getAllAvailableData()

        var device = allDevice.filter {
            it.isActivatable && it.isNeedWifiDevice && it.uniqueId != keepUniqueId
        }
        //跳过配网时，过滤掉支持 MULT_MODE 的设备
        if (mView.isClickSkip()) {
            device = device.filterNot { it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) }
        }
        if (device.isNotEmpty()) {
            mView.itemCancelEffect(device)
        }
    }

    /**
     * Chooses the preselected room and sets isChoose on the room items to match. A relation the
     * user set wins, if it is still chosen. Otherwise the current room id if positive, then the
     * gateway's predefined room, then the first room when the resource flag says so. When the
     * stored relation is unchosen, nothing is selected and the room flags are left untouched.
     */
    private fun roomListFilterChooseItem(
        deviceBean: DeviceBean,
        roomList: List<RelationBean>,
    ): RelationBean? {
        var selectedRelationBean: RelationBean? = null
        if (mDeviceRelationMap[deviceBean.devId] == null) {
            val roomId = ActivatorContext.mCurrentRoomId
            if (roomId > 0) {
                logd("editDeviceInfo roomId:$roomId")
                for (relationBean in roomList) {
                    relationBean.isChoose = relationBean.bean.id == roomId
                    if( relationBean.isChoose ){
                        selectedRelationBean = relationBean
                    }
                }
            } else if (null != mPreDefaultDeviceRelationMap[deviceBean.devId]) {
                val lastRoomId = mPreDefaultDeviceRelationMap[deviceBean.devId]?.bean?.id
                for (relationBean in roomList) {
                    relationBean.isChoose = lastRoomId == relationBean.bean.id
                    if( relationBean.isChoose ){
                        selectedRelationBean = relationBean
                    }
                }
            } else {
                // getIdentifier returns 0 when the resource does not exist in the package, and
                // that case counts as false.
                val fromBuCopy =
                    MicroContext.getApplication().resources.getIdentifier("is_default_choose_first_sub_relation", "bool", getPackageName(mContext))

                val isDefaultChooseFirstSubRelation = if( fromBuCopy != 0 ){
                    MicroContext.getApplication().resources.getBoolean(fromBuCopy)
                }else{
                    false
                }
                if (isDefaultChooseFirstSubRelation) {
                    if(roomList.isNotEmpty()){
                        roomList[0].isChoose = true
                        selectedRelationBean = roomList[0]
                    }
                }
            }
        } else {
            val chooseBean = mDeviceRelationMap[deviceBean.devId]
            if (chooseBean != null && chooseBean.isChoose) {
                for (relationBean in roomList) {
                    relationBean.isChoose = mDeviceRelationMap[deviceBean.devId]?.bean?.id == relationBean.bean.id
                    if( relationBean.isChoose ){
                        selectedRelationBean = relationBean
                    }
                }
            }
        }
        return selectedRelationBean
    }

    /**
     * Stores the password under a key built from the view's SSID; needQueryDeviceSsidList and
     * recordFirstBleWifiSuccess read it later. For MULT_MODE devices it is stored only when the
     * device's wifiEnableState is not 1.
     */
    private fun saveWifiInfo(bean: ThingDisplayActiveBean, deviceBean: DeviceBean) {
        if (bean.isNeedWifiDevice || bean.isBleWiredDeviceUseBleWifi) {
            //对于非多模设备，直接记录wifi密码
            if (!bean.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)) {
                ThingSecurityPreferenceGlobalUtil.set(
                    "THING_WIFI_PASSWD" + mView.wifiName(),
                    mView.wifiPassword()
                )
                return
            }
            //多模设备：wifiEnableState 不为 1 时才记录wifi密码
            if (deviceBean.wifiEnableState != 1) {
                ThingSecurityPreferenceGlobalUtil.set(
                    "THING_WIFI_PASSWD" + mView.wifiName(),
                    mView.wifiPassword()
                )
            }
        }
    }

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

        // A device with an empty mode list gets no cancelActive call but still gets the cancel
        // effect below.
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

    /**
     * JVM name kept apart from the extension below, which takes the same receiver type.
     */
    @JvmName("should4GFirstOf")
    internal fun should4GFirst(bean: ThingDisplayActiveBean) = bean.should4GFirst()

    /**
     * True only until the first 4G attempt fails or times out; after that, is4GAttempted moves the
     * device to the Wi-Fi path.
     */
    internal fun ThingDisplayActiveBean.should4GFirst(): Boolean {
        return scanDeviceBean.isSupport4GActive() && !is4GAttempted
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

    /**
     * The dialog is built once and kept with the device's uniqueId. Later calls show the stored
     * dialog until dismissCancelMatterDeviceDialog clears it. The confirm button is handled by
     * CancelMatterConfirmListener.
     */
    private fun showCancelMatterDeviceDialog(bean: ThingDisplayActiveBean) {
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

    /**
     * The message and the negative button text depend on whether any item is still neither
     * successful nor failed, so the user sees whether other devices are still pending.
     */
    private fun showDevAlreadyBindTip(bean: ThingDisplayActiveBean) {
        val sb = StringBuilder()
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

    /**
     * Opens the Thread gateway list at most once at a time. Picking a gateway stores it and runs
     * preActive again, which now passes the gateway check. Error "3054" on a Thread-over-BLE
     * device marks the dialog as shown and continues without a gateway. Any other error records a
     * failure under code "3054", and closing the dialog cancels the item.
     */
    private fun showMatterGatewayDialog(bean: ThingDisplayActiveBean) {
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

    /**
     * Callers pass two or more items. The dialog names the device being cancelled and the first
     * other one. For example, with 3 items the multi-device text shows that name and the count 2.
     */
    @SuppressLint("StringFormatInvalid")
    private fun showMeshCancelDialog(
        deviceName: String,
        meshSubList: List<ThingDisplayActiveBean>,
        activeMode: ThingDeviceActiveModeEnum,
    ) {
        val otherDeviceName =
            if (TextUtils.equals(meshSubList[0].deviceName, deviceName)) meshSubList[1].deviceName
            else meshSubList[0].deviceName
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

    /**
     * Starts one item with the Wi-Fi rules applied. A 4G-first item goes straight to preActive.
     * When Wi-Fi is needed but missing, a MULT_MODE item after a skip goes on over BLE. Otherwise
     * the prompt opens or the SSID list is fetched. A non-MULT_MODE item opens the prompt once;
     * after that it gets the cancel effect and is still passed to preActive.
     */
    private fun startActiveDevice(bean: ThingDisplayActiveBean?) {
        if (bean == null) {
            e("startActiveDevice is null bean !!!")
            return
        }
        logi(
            "startActiveDevice name=${bean.deviceName} uniqueId=${bean.uniqueId} " +
                "support4G=${bean.scanDeviceBean.isSupport4GActive()} should4GFirst=${bean.should4GFirst()} " +
                "fallbackNeedWifi=${isFallback4GNeedWifi(bean)} hasWifiInfo=${hasWifiInfo()} " +
                "isClickSkip=${mView.isClickSkip}"
        )

        if (bean.should4GFirst()) {
            bean.set4GFirstActivating(true)
            logi("$LOG_4G_PREFIX startActiveDevice use4GFirst uniqueId=${bean.uniqueId}")
            mView.itemStartEffect(arrayListOf(bean))
            preActive(bean)
        } else {
            if (bean.isNeedWifiDevice && !hasWifiInfo()) {
                if (bean.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)) {
                    if (mView.isClickSkip && !isFallback4GNeedWifi(bean)) {
                        mView.itemStartEffect(arrayListOf(bean))
                        preActive(bean)
                        return
                    }

                    // Once the prompt has been shown, a MULT_MODE item that supports the list
                    // query either opens the prompt again or fetches the device's SSID list; an
                    // item without that support is sent back to add.
                    if (isShowedWifiInput) {
                        if (bean.scanDeviceBean.isSupportObtainWifiListBeforeActive()) {
                            val needQuerySsidList = needQueryDeviceSsidList(bean)
                            logi("startActiveByDevice ssidList queryState: $needQuerySsidList ")
                            if (!needQuerySsidList) {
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

    /**
     * Starts a 120-second EZ scan with the view's SSID, password and token, provided the view
     * model still needs one; the check is repeated here because callers test different conditions.
     */
    private fun startEZScan() {
        if (!mSearchActiveViewModel.isNeedStartEzScan) {
            logi("startEZScan isNeedStartEzScan:false")
            return
        }
        logi("startEZScan")
        val builder = ThingActivatorScanBuilder()
        val application: Application = MicroContext.getApplication()

        builder.setContext(application)

        mView.wifiName()?.let { builder.setSSid(it) }
        mView.wifiPassword()?.let { builder.setPwd(it) }
        mView.token?.let { builder.setToken(it) }

        builder.setBlueScanDeviceTypeList(arrayListOf(ScanType.SINGLE))
        builder.setScanTypeList(arrayListOf(ThingActivatorScanType.EZ))
        builder.setMillisTimeOut(120_000)

        mSearchActiveViewModel.startScan(builder)

        ThingActivatorEventPointsUploadKit.getInstance()
            .searchResultPageStartEZ(mView.token)
    }

    /**
     * Fetches the SSID list the device itself sees, with a 20-second timeout, before asking the
     * user for Wi-Fi. It marks the prompt as shown, makes the item the waiting device, resets the
     * plug-n-play state to Idle and shows loading. Plug-n-play is requested only if the device
     * supports it and the session has not turned it off. StartFetchDeviceSsidCallback handles the
     * result.
     */
    private fun startFetchDeviceSsid(bean: ThingDisplayActiveBean) {
        logi("startFetchDeviceSsid name:${bean.deviceName},uuid: ${bean.uniqueId}")

        isShowedWifiInput = true
        needWifiDevice = bean
        mPlugPlayState = PlugPlayState.Idle

        PlugPlayActiveEventTracker.bindCurrentDevice(
            bean.uniqueId,
            bean.successDevId,
            0,
            bean.isPlugPlay,
            false,
        )

        mView.itemLoadingEffect(listOf(bean))

        // On the first start-all fetch, every addible item moves to started, so they queue behind
        // the Wi-Fi answer.
        if (isStartAllDevice && !hasQueriedSsidListShow) {
            mView.allAvailableData.filter {
                it.isAddible
            }.also {
                mView.itemStartEffect(it)
            }
        }

        val wifiSupprotActivatorList = bean.scanDeviceBean.supprotActivatorTypeList
        val activator = wifiSupprotActivatorList[0]
        val mACBean = WifiInfoRequestBean(timeout = 20000L, scanDeviceBean = bean.scanDeviceBean, activatorMode = activator)
        val isPlugPlay = bean.isPlugPlay && !mPlugPlaySessionDisabled
        mSearchActiveViewModel.fetchDeviceWifiListByActiveMode(activator, bean.uniqueId, mACBean, isPlugPlay, mView.token, StartFetchDeviceSsidCallback(isPlugPlay, this, bean))
    }

    /**
     * Handles one success event. A plug-n-play state for the same device goes back to Idle, and a
     * device already shown as successful is ignored. The list item is found or created, then
     * marked successful, and its Wi-Fi password may be saved. Multi-mode successes may resume the
     * running batch or record the first success, and then the queue continues.
     */
    fun successLogic(info: Triple<ThingDeviceActiveModeEnum?, DeviceBean, SuccessDeviceMoreInfoBean?>) {
        val (activeViewModel, activeDeviceBean, successDeviceMoreInfoBean) = info
        i("livedata , activeViewModel = $activeViewModel,activeDeviceName = ${activeDeviceBean.name},${activeDeviceBean.nodeId},${activeDeviceBean.uuid},${activeDeviceBean.devId}")

        val activePlugPlayBean = getPlugPlayActivatedDevice()
        if (activePlugPlayBean != null && (TextUtils.equals(activePlugPlayBean.devId, activeDeviceBean.devId) || TextUtils.equals(activePlugPlayBean.uuid, activeDeviceBean.uuid))) {
            mPlugPlayState = PlugPlayState.Idle
        }

        // Skip a device that is already shown as successful
        if (mView.successData.any { !it.successDevId.isNullOrEmpty() && TextUtils.equals(it.successDevId, activeDeviceBean.devId) || TextUtils.equals(it.successDevId, activeDeviceBean.uuid) }) {
            e("current device is already success in list!!!,id = ${activeDeviceBean.devId}")
            return
        }

        // A success without a mode is recorded as an MQTT success, and getCurrentDataInList then
        // matches it in its else branch.
        if (activeViewModel == null) {
            i("success by mqtt!")
            successUuidList.add(activeDeviceBean.uuid)
        }

        val scanDeviceBean = getCurrentDataInList(activeDeviceBean, activeViewModel)
        val currentData = scanDeviceBean ?: run {
            i("currendata is new one !")
            ThingDisplayActiveBean(activeDeviceBean)
        }
        refreshMoreGuideInfo(successDeviceMoreInfoBean)
        currentData.successDeviceMoreInfoBean = successDeviceMoreInfoBean

        activeDeviceBean.name?.takeIf { it.isNotEmpty() }?.let {
            currentData.deviceName = it
        }
        activeDeviceBean.iconUrl?.takeIf { it.isNotEmpty() }?.let {
            currentData.deviceIcon = it
        }
        currentData.successDevId = activeDeviceBean.devId
        currentData.is4GFirstActivating = false
        mView.itemSuccessEffect(currentData)
        saveWifiInfo(currentData, activeDeviceBean)

        dismissCancelMatterDeviceDialog(currentData)

        // A multi-mode device whose wifiEnableState is not 1 restarts the EZ scan when the view
        // model needs it.
        if (mSearchActiveViewModel.isNeedStartEzScan && currentData.isMultiModeDevice) {
            if (activeDeviceBean.wifiEnableState != 1) {
                startEZScan()
            }
        }
        if (currentData.isMultiModeDevice) {
            // The running batch is resumed with what remains, and the function returns without
            // goNextDeviceActivate, because the batch carries on by itself.
            if (activeViewModel == ThingDeviceActiveModeEnum.BLE_WIFI_BATCH && mSearchActiveViewModel.isMutilModeBatchActiving) {
                val nextDevices = remainingBatchMultiDevice
                if (nextDevices.isNotEmpty()) {
                    val remainingDeviceScanBeanList = nextDevices.map {
                        it.scanDeviceBean
                    }
                    resumeActiveDevices(ThingDeviceActiveModeEnum.BLE_WIFI_BATCH, ThingResumeActiveBuilder(remainingDeviceScanBeanList))
                    mView.itemProcessEffect(nextDevices)
                    return
                }
            } else {
                logd("wifi state:${activeDeviceBean.wifiEnableState}")
                // With batch pairing on, the first multi-mode success whose wifiEnableState is not
                // 1 sets both the session flag and the stored flag, so later devices and later
                // sessions use the batch path.
                if (isUseBatch()) {
                    if (activeDeviceBean.wifiEnableState != 1 && !firstSuccess) {
                        setFirstSuccess(true)
                        if (!isMultModeFirstActivateSuccess()) {
                            setMultModeFirstActivateSuccess(true)
                        }
                    }
                }
            }
        }

        goNextDeviceActivate()
    }

    /**
     * Cancels one item according to its mode. An item not activating just returns to add. The mode
     * is the first supported one, or LIGHTNING when listed. Items started in MULT_BLE are
     * cancelled by uniqueId. Shared batches (LIGHTNING, MESH_SUB, SIGMESH_SUB) ask for
     * confirmation when several items run. SUB, and ZIGBEE_SUB without plug-n-play, cannot be
     * cancelled and return without continuing the queue.
     */
    fun cancelActiveDevice(bean: ThingDisplayActiveBean) {
        if (bean.is4GFirstActivating) {
            bean.is4GFirstActivating = false
        }
        if (!bean.isActiving) {
            logi("cancelActiveDevice : current device is not activing , bean = ${bean.deviceName}, uniqueId = ${bean.uniqueId}")
            mView.itemCancelEffect(arrayListOf(bean))
            return
        }
        var activeMode = bean.scanDeviceBean.supprotActivatorTypeList[0]
        logi(" ---- cancelActiveDevice : activeMode = $activeMode ")
        if (bean.scanDeviceBean.supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.LIGHTNING)) {
            activeMode = ThingDeviceActiveModeEnum.LIGHTNING
        }
        if (bean.selectedActiveModeEnum == ThingDeviceActiveModeEnum.MULT_BLE) {
            logi("cancelActiveDevice: MULT_BLE cancelActivate: ${bean.uniqueId}")
            mSearchActiveViewModel.cancelActive(
                ThingDeviceActiveModeEnum.MULT_BLE,
                bean.uniqueId,
            )
            mView.itemCancelEffect(arrayListOf(bean))
            goNextDeviceActivate()
            return
        }
        when (activeMode) {
            ThingDeviceActiveModeEnum.LIGHTNING -> {
                d("lightning devices cancel click : ${bean.deviceName}")
                getAllTypeDevice(activeMode).also { meshSubList ->
                    if (meshSubList.size > 1) {
                        showMeshCancelDialog(bean.deviceName, meshSubList, activeMode)
                    } else {
                        mView.itemCancelEffect(meshSubList)
                        mSearchActiveViewModel.cancelActive(activeMode)
                    }
                }
            }

            // Inside a BLE_WIFI batch only this uniqueId is cancelled; otherwise the whole task of
            // that mode is.
            ThingDeviceActiveModeEnum.BLE_WIFI,
            ThingDeviceActiveModeEnum.MULT_MODE,
            -> {
                if (bean.isActiving) {
                    logi("cancelActiveDevice: BLE_WIFI And MULT_MODE cancelActivate: ${bean.uniqueId}")
                    if (mSearchActiveViewModel.isMutilModeBatchActiving) {
                        mSearchActiveViewModel.cancelActive(
                            ThingDeviceActiveModeEnum.BLE_WIFI_BATCH,
                            bean.uniqueId,
                        )
                    } else {
                        mSearchActiveViewModel.cancelActive(activeMode)
                    }
                }
                mView.itemCancelEffect(arrayListOf(bean))
                // Once no BLE_WIFI or MULT_MODE item is activatable or activating, the EZ scan is
                // restarted if the view model needs it.
                if (mSearchActiveViewModel.isNeedStartEzScan) {
                    val deviceList = getAllTypeDevice(activeMode).filter {
                        it.isActivatable || it.isActiving
                    }
                    if (deviceList.isEmpty()) {
                        startEZScan()
                    }
                }
            }

            // No view-model cancel is sent here. An item that already has an error goes back to
            // retry with its mode choice cleared; otherwise it returns to add.
            ThingDeviceActiveModeEnum.BLE_WIRED -> {
                bleWiredDevice = null
                if (!bean.errorMsg.isNullOrEmpty()) {
                    bean.selectedActiveModeEnum = null
                    mView.itemRetryEffect(arrayListOf(bean))
                } else {
                    mView.itemCancelEffect(arrayListOf(bean))
                }
            }

            // MESH_SUB items still queued just return to add. With several activating, the user
            // confirms first, since the shared task stops for all of them.
            ThingDeviceActiveModeEnum.MESH_SUB -> {
                if (bean.isActivatable) {
                    mView.itemCancelEffect(listOf(bean))
                    return
                }
                val deviceList = getAllTypeDevice(activeMode).filter {
                    it.isActiving
                }
                if (deviceList.size > 1) {
                    showMeshCancelDialog(bean.deviceName, deviceList, activeMode)
                } else {
                    mView.itemCancelEffect(deviceList)
                    mSearchActiveViewModel.cancelActive(activeMode)
                }
            }

            ThingDeviceActiveModeEnum.SIGMESH_SUB -> {
                val deviceList = getAllTypeDevice(activeMode).filter {
                    it.isActivatable || it.isActiving
                }
                logi("SIGMESH_SUB deviceList = $deviceList")
                if (deviceList.size > 1) {
                    showMeshCancelDialog(bean.deviceName, deviceList, activeMode)
                } else {
                    if (bean.isActiving) {
                        mSearchActiveViewModel.cancelActive(activeMode)
                    }
                    mView.itemCancelEffect(deviceList)
                }
            }

            ThingDeviceActiveModeEnum.SUB -> {
                d("sub devices cannot cancel active !")
                return
            }

            ThingDeviceActiveModeEnum.BEACON -> {
                if (bean.isActiving) {
                    mSearchActiveViewModel.cancelActive(activeMode, bean.uniqueId)
                }
                mView.itemCancelEffect(listOf(bean))
            }

            ThingDeviceActiveModeEnum.ZIGBEE_SUB -> {
                if (gatewayIsSupportPlugPlay) {
                    mView.itemCancelEffect(arrayListOf(bean))
                    mSearchActiveViewModel.cancelActive(activeMode)
                } else {
                    d("zigbee by sub devices cannot cancel active !")
                    return
                }
            }

            ThingDeviceActiveModeEnum.MATTER_DISCOVERY -> {
                showCancelMatterDeviceDialog(bean)
            }

            else -> {
                if (bean.isActiving) {
                    mSearchActiveViewModel.cancelActive(activeMode)
                }
                mView.itemCancelEffect(arrayListOf(bean))
            }
        }
        goNextDeviceActivate()
    }

    /**
     * Ends a paused activation. At configStage 2 the pause status picks the message and becomes
     * the error code. Status 3 leads to retry, or to cancel for plug-n-play devices, and any other
     * status to failure. Statuses are compared as strings, so a null status gives "null" and the
     * timeout text. The task of the first supported mode is then cancelled, the pause state
     * cleared and the queue continued.
     */
    fun cancelResumeActiveDevice(bean: ThingDisplayActiveBean) {
        logd("pause cancelResumeActiveDevice:${bean.deviceState}")
        val resumeStateBean = mSearchActiveViewModel.mActivePauseState.value
        if (resumeStateBean?.configStage == 2) {
            if (mSearchActiveViewModel.mActivePauseState.value?.status.toString() == ThingDeviceActiveErrorCode.NOT_FOUND_ROUTER.errorCode) {
                bean.errorMsg = getString(R.string.thing_activator_not_find_wifi)
            } else if (mSearchActiveViewModel.mActivePauseState.value?.status.toString() == ThingDeviceActiveErrorCode.WIFI_PASSWORD_ERROR.errorCode) {
                bean.errorMsg = getString(R.string.thing_activator_wifi_password_error)
            } else if (mSearchActiveViewModel.mActivePauseState.value?.status.toString() == ThingDeviceActiveErrorCode.CANNOT_NOT_CONNECT_ROUTER.errorCode) {
                bean.errorMsg = getString(R.string.config_ble_wifi_connot_connect_router)
            } else {
                bean.errorMsg = getString(R.string.thing_activator_add_device_timeout)
            }
            bean.errorCode = mSearchActiveViewModel.mActivePauseState.value?.status.toString()
            if (mSearchActiveViewModel.mActivePauseState.value?.status == 3) {
                if (bean.isPlugPlay) {
                    mView.itemCancelEffect(arrayListOf(bean))
                } else {
                    mView.itemRetryEffect(arrayListOf(bean))
                }
            } else {
                mView.itemFailureEffect(arrayListOf(bean))
            }
        }

        val activeModeList = bean.scanDeviceBean.supprotActivatorTypeList[0]
        mSearchActiveViewModel.cancelActive(activeModeList)
        mSearchActiveViewModel.mActivePauseState.value = null

        goNextDeviceActivate()
    }

    /**
     * Opens the edit dialog for a successful device. It offers the home-card toggle when DIY home
     * is on, the room list when relations may be edited, and the name field. The room choice lives
     * in a Ref, so adapter clicks change what EditDeviceInfoPositiveListener reads on confirm. A
     * device missing from the local cache only gets a failure toast.
     */
    fun editDeviceInfo(thingDisplayActiveBean: ThingDisplayActiveBean) {
        val deviceBean = ThingActivatorDeviceCoreKit.getDataInstance()
            .getDev(thingDisplayActiveBean.successDevId)
        if (deviceBean == null) {
            ThingToast.show(mContext, mContext.getString(R.string.group_save_fail))
            return
        }

        val rootView: ActivatorEditDeviceInfoDialogViewBinding =
            ActivatorEditDeviceInfoDialogViewBinding.inflate(LayoutInflater.from(mContext))
        var relationInfo: Ref.ObjectRef<RelationBean> = Ref.ObjectRef<RelationBean>()

        var roomList: List<RelationBean>? = getRoomList()

        if (isOpenDiyHome) {
            // With auto-add configured, each device is put into the home-card set once, the first
            // time its dialog opens, so a later deselection is not undone here.
            if (autoAddDevice2DiyHome) {
                if (!handledSuccessList.contains(deviceBean.devId)) {
                    handledSuccessList.add(deviceBean.devId)
                    mDeviceIsAddHomeSet.add(deviceBean.devId)
                }
            }
            rootView.tvHomecard.visibility = View.VISIBLE
            rootView.tvHomecardAdd.visibility = View.VISIBLE
            if (mDeviceIsAddHomeSet.contains(deviceBean.devId)) {
                rootView.tvHomecardAdd.setBackgroundResource(R.drawable.activator_room_choose)
                rootView.tvHomecardAdd.setTextColor(ThingTheme.B4().N2().n1)
            } else {
                rootView.tvHomecardAdd.setBackgroundResource(R.drawable.activator_room_unchoose)
                rootView.tvHomecardAdd.setTextColor(ThingTheme.B4().n2)
            }
            rootView.tvHomecardAdd.setOnClickListener {
                rootView.tvHomecardAdd.isSelected = !rootView.tvHomecardAdd.isSelected
            }
        } else {
            rootView.tvHomecard.visibility = View.GONE
            rootView.tvHomecardAdd.visibility = View.GONE
        }

        if (roomList.isNullOrEmpty() || !supportSubRelationEditable) {
            rootView.tvRoomBind.visibility = View.GONE
            rootView.roomRv.visibility = View.GONE
        } else {
            rootView.tvRoomBind.visibility = View.VISIBLE
            rootView.roomRv.visibility = View.VISIBLE

            relationInfo.element = roomListFilterChooseItem(deviceBean, roomList)

            rootView.roomRv.let { mRv ->
                val adapter = BindRoomItemAdapter(mContext, roomList)
                adapter.setOnItemClickListener {
                    relationInfo.element = it
                }
                val layoutManager = FlexboxLayoutManager(mContext)
                mRv.layoutManager = layoutManager
                mRv.adapter = adapter
            }
        }
        rootView.devieNameEt.setEnable(supportDevNameEditable)
        rootView.devieNameEt.setEditTextStr(deviceBean.name)

        ThingCommonDialog.Builder(mContext)
            .setTitle(getString(R.string.thing_activator_pairing_edit_alert_title))
            .setDismissOnTouchOutside(false)
            .setCustomView(rootView.root)
            .setDismissOnAction(false)
            .setPositiveButton(
                getString(R.string.action_done),
                EditDeviceInfoPositiveListener(
                    rootView,
                    this,
                    deviceBean,
                    relationInfo,
                    thingDisplayActiveBean
                )
            )
            .setNegativeButton(getString(R.string.action_cancel),
                EditDeviceInfoNegativeListener()
            )
            .show()
    }

    /**
     * Shows the failure details for an item. DEVICE_ALREADY_BIND opens the unbind tip instead. The
     * title is the timeout text for ACTIVE_IP_NOT_MATCHED or a blank message, and otherwise the
     * item's message. Matter devices take title and bullets from the error mapping table; other
     * devices use errorContentAssembly.
     */
    fun failureJump(bean: ThingDisplayActiveBean) {
        if (bean.errorCode == "DEVICE_ALREADY_BIND") {
            showDevAlreadyBindTip(bean)
            return
        }

        var mErrorTitle = if (bean.errorCode.equals("ACTIVE_IP_NOT_MATCHED", false)) {
            getString(R.string.thing_activator_add_device_timeout)
        } else {
            when (TextUtils.isEmpty(bean.errorMsg)) {
                true -> {
                    getString(R.string.thing_activator_add_device_timeout)
                }

                else -> {
                    bean.errorMsg
                }
            }
        }

        val contents = StringBuilder()
        if (bean.isMatterDevice) {
            val data = ErrorCodeMappingController.getErrorInfoByCode(bean.errorCode)
            mErrorTitle = data.errorTitle
            data.errorContents?.let {
                for (item in it) {
                    contents.append("\n")
                    contents.append("·")
                    contents.append(getString(item.contentRes))
                }
            }
        } else {
            errorContentAssembly(bean, contents)
        }
        ThingCommonDialog.Builder(mContext).apply {
            setTitle(mErrorTitle)
            setMessageGravity(Gravity.START)
            setMessage(contents.toString())
            setPositiveButton(
                mContext.getString(R.string.thing_alert_confirm)
            )
            setDismissOnTouchOutside(true)
            show()
        }
    }

    /**
     * Fetches the waiting device's SSID list again with a 20-second timeout. With no waiting
     * device the callback gets an empty list right away, so the caller can go on.
     */
    fun fetchDeviceSsidListByRefresh(callback: WifiRequestCallback) {
        // 跳转前先拉取一次 Wi-Fi 列表
        if (needWifiDevice == null) {
            // 如果没有该设备，则直接跳转
            callback.onRequestCallback(emptyList())
            return
        }
        val requestActiveMode: ThingDeviceActiveModeEnum =
            needWifiDevice!!.scanDeviceBean.supprotActivatorTypeList[0]

        val request = WifiInfoRequestBean(
            scanDeviceBean = needWifiDevice!!.scanDeviceBean,
            timeout = 20 * 1000L,
            activatorMode = requestActiveMode
        )
        mSearchActiveViewModel.fetchDeviceWifiListByActiveMode(
            activeMode = requestActiveMode,
            uniqueId = needWifiDevice!!.uniqueId,
            request = request,
            callback = FetchDeviceSsidListByRefreshCallback(callback)
        )
    }

    /**
     * Recomputed on each read: every activatable multi-mode item, in list order.
     */
    val remainingBatchMultiDevice: List<ThingDisplayActiveBean> get() {
        return mView.allAvailableData
            .asSequence()
            .filter { it.isActivatable }
            .filter { it.isMultiModeDevice }
            .toList()
    }

    /**
     * Recomputed on each read: every activatable item supporting MULT_MODE or MULT_BLE.
     */
    val remainingBatchMultiBleDevice: List<ThingDisplayActiveBean> get() {
        return mView.allAvailableData
            .asSequence()
            .filter { it.isActivatable }
            .filter {
                it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) || it.isSupport(
                    ThingDeviceActiveModeEnum.MULT_BLE
                )
            }
            .toList()
    }

    /**
     * True only when the gateway bean exists and its zigBeeBleSubEnableStatus equals 2. It
     * controls whether ZIGBEE_SUB runs as its own mode or is folded into SUB.
     */
    val gatewayIsSupportPlugPlay: Boolean get() {
        return mGatewayBean?.zigBeeBleSubEnableStatus == 2
    }

    /**
     * False when plug-n-play has not activated a device; otherwise matches the given uuid against
     * that device's uuid or devId.
     */
    fun isPlugPlayActivatedFor(uuid: String?): Boolean {
        val plugPlayActivatedDevice = getPlugPlayActivatedDevice() ?: return false
        return isPlugPlayDeviceMatchUuid(plugPlayActivatedDevice, uuid)
    }

    /**
     * Any item not in the failure state makes exit need a confirmation. The dialog's negative
     * button is the one that confirms leaving, and it closes the page without opening the panel.
     * With nothing pending, the page closes at once.
     */
    fun onClickClosePage() {
        val hasActivableDevice =
            mView.allData
                .filter { it.deviceState != ThingDeviceStateEnum.DEVICE_FAIL_STATE }.isNotEmpty()

        if (hasActivableDevice) {
            ThingCommonDialog.Builder(mContext)
                .setTitle(getString(R.string.thing_activator_pair_exit_alert_title))
                .setPositiveButton(
                    getString(R.string.thing_activator_pair_exit_alert_cancel)
                )
                .setNegativeButton(getString(R.string.thing_activator_pair_exit_alert_confirm),
                    object : IThingCommonDialog.OnClickListener {
                        override fun onClick(dialog: IThingCommonDialog, which: Int) {
                            ThingActivatorEventPointsUploadKit.getInstance()
                                .clickCancelActiveContinue(
                                    mSearchActiveViewModel.linkmode
                                )
                            closePage(false)
                            dialog.dismiss()
                        }

                    }
                )
                .setDismissOnTouchOutside(false)
                .setDoubleButtonsOrientation(LinearLayout.VERTICAL)
                .setDialogType(1)
                .setShowCloseButton(false)
                .show()

            ThingActivatorEventPointsUploadKit.getInstance()
                .exposeCancelActiveDialog(mSearchActiveViewModel.linkmode)
        } else {
            closePage(false)
        }
    }

    fun onClickDoneLogic() {
        closePage()
    }

    /**
     * Cancels the auto-bind scope first, so a pending auto-bind coroutine cannot finish the page
     * after teardown. Then it stops every activation, unregisters the mesh listener and clears
     * pending handler callbacks.
     */
    fun onDestroy() {
        autoBindLogicScope.cancel()
        // 退出界面之前取消未发出的请求
        mSearchActiveViewModel.cancelAllActive()
        mIThingBlueMeshDevice?.unRegisterMeshDevListener()
        dismissHandler?.removeCallbacksAndMessages(null)
        dismissHandler = null
        mIThingBlueMeshDevice = null
    }

    /**
     * Handles the view's timeout for one item. A device in double check gets its task cancelled.
     * BLE_WIRED items have their mode choice cleared: in static-IP mode they fail, keeping a
     * specific error if present, and otherwise they go to retry. A processing item in its 4G-first
     * attempt falls back to retry over Wi-Fi and promotes waiting devices; other processing items
     * fail.
     */
    fun itemTimeOut(thingDisplayActiveBean: ThingDisplayActiveBean) {
        i("presenter --- itemTimeOut ----,${thingDisplayActiveBean.deviceState}")
        if (thingDisplayActiveBean.isStartDoubleCheck) {
            mSearchActiveViewModel.cancelActive(
                thingDisplayActiveBean.scanDeviceBean.supprotActivatorTypeList[0]
            )
        }
        val isStaticIpMode =
            mSearchActiveViewModel.linkmode == ConfigModeEnum.STATIC_IP_BLE.type
        if (thingDisplayActiveBean.isSupport(ThingDeviceActiveModeEnum.BLE_WIRED)) {
            thingDisplayActiveBean.selectedActiveModeEnum = null
            // 静态IP配网场景下，已有具体错误信息时保留该信息
            val hasStaticIpError = isStaticIpMode && !thingDisplayActiveBean.errorMsg.isNullOrEmpty()
            if (!hasStaticIpError) {
                thingDisplayActiveBean.errorMsg = getString(R.string.activator_ble_wired_active_failure)
                i("presenter --- itemTimeOut ----itemRetryEffect")
            }
            if (isStaticIpMode) {
                // 静态IP蓝牙配网超时直接展示失败卡片
                mView.itemFailureEffect(listOf(thingDisplayActiveBean))
                i("presenter --- itemTimeOut ---- isStaticIpMode=$isStaticIpMode, hasStaticIpError=$hasStaticIpError")
            } else {
                mView.itemRetryEffect(listOf(thingDisplayActiveBean))
            }
        } else if (thingDisplayActiveBean.deviceState == ThingDeviceStateEnum.DEVICE_PROCESSING_STATE) {
            if (thingDisplayActiveBean.is4GFirstActivating) {
                thingDisplayActiveBean.is4GAttempted = true
                thingDisplayActiveBean.is4GFirstActivating = false
                logw("$LOG_4G_PREFIX timeoutFallback uniqueId=${thingDisplayActiveBean.uniqueId} retryWithWifi=true")
                mView.itemRetryEffect(listOf(thingDisplayActiveBean))
                promote4GWaitingDualModeDevices("promote4GWaitTimeout")
            } else {
                mView.itemFailureEffect(listOf(thingDisplayActiveBean))
            }
        }
        goNextDeviceActivate()
    }

    /**
     * Only a bean carrying a more-config guide is posted; null input or a null guide is just
     * logged.
     */
    fun refreshMoreGuideInfo(successDeviceMoreInfoBean: SuccessDeviceMoreInfoBean?) {
        if (successDeviceMoreInfoBean == null || successDeviceMoreInfoBean.moreConfigGuide == null) {
            loge("refreshMoreGuideInfo successDeviceMoreInfo = $successDeviceMoreInfoBean")
        } else {
            _successDeviceMoreInfoGuideLiveData.postValue(successDeviceMoreInfoBean)
        }
    }

    /**
     * Records the gateway's room as the default room for a sub-device. bindDevIntoSubSpace and
     * roomListFilterChooseItem use it when the user sets nothing. Nothing is stored without a
     * gateway id or when the gateway has no relation.
     */
    fun preBindSubDevIntoGwSpace(subDevId: String) {
        if (!TextUtils.isEmpty(mGatewayId)) {
            SDKOperateManager.getDeviceSubRelationBean(mGatewayId!!)
                ?.let { relationBean ->
                    val findRelation = RelationBean(relationBean, true)
                    mPreDefaultDeviceRelationMap[subDevId] = findRelation
                }
        }
    }

    /**
     * Closes an open wired-or-Wi-Fi choice: the item returns to add, or to retry if it already has
     * an error, and the queue continues. Without a pending item it only logs.
     */
    fun resetBlueWiredDeviceStatus() {
        bleWiredDevice?.let {
            if (it.errorMsg.isNullOrEmpty()) {
                mView.itemCancelEffect(listOf(it))
            } else {
                mView.itemRetryEffect(listOf(it))
            }
        } ?: run {
            loge("resetBlueWiredDeviceStatus bleWiredDevice is null !")
            return
        }
        bleWiredDevice = null
        goNextDeviceActivate()
    }

    /**
     * True only when the gateway bean and its business properties exist and the install-code flag
     * is set.
     */
    val isGatewaySupportInstallCode: Boolean get() =
        mGatewayBean != null && mGatewayBean?.deviceBizPropBean != null && mGatewayBean!!.deviceBizPropBean.isZigbeeInstallCode

    /**
     * Passes the scan beans to the active manager for the older zigbee sub-device mode; the
     * completion callback does nothing.
     */
    fun resetZigbeeSub2OldActiveMode(list: List<ThingActivatorScanDeviceBean>) {
        ThingActivatorCoreKit.getActiveManager()
            .changeZigBeeSubToOldModel(list) { }
    }

    /**
     * restart active after choose wifi
     */
    fun restartActiveAfterChooseWifi(clickType: InputWifiClickTypeEnum, ssid: String?, pwd: String?) {
        // Marks that a Wi-Fi answer arrived, so later SSID fetches stop moving all addible items
        // to started.
        hasQueriedSsidListShow = true
        if (needWifiDevice == null) {
            loge("  restartActiveAfterChooseWifi: needWifiDevice is null,ssid:$ssid,pwd:${if (pwd.isNullOrEmpty()) "" else "***"}")
            return
        } else {
            logi("  restartActiveAfterChooseWifi:needWifiDevice plugplayStatus:${needWifiDevice?.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)}, clickType = $clickType,ssid:$ssid,pwd:${if (pwd.isNullOrEmpty()) "" else "***"}")
        }

        val plugPlayDeviceBean = getPlugPlayActivatedDevice()

        // NOT_FIND_WIFI while the plugPlay device has not been activated: fail its first step directly,
        // unless that failure was already handled.
        if (clickType == InputWifiClickTypeEnum.NOT_FIND_WIFI
            && needWifiDevice?.isPlugPlay() == true
            && plugPlayDeviceBean == null
        ) {
            if (mPlugPlayState is PlugPlayState.FailureSettled) {
                logi("restartActiveAfterChooseWifi: plugPlay direct failure already handled, ignore duplicate NOT_FIND_WIFI")
                mPlugPlayState = PlugPlayState.Idle
                return
            }
            loge(
                "restartActiveAfterChooseWifi: NOT_FIND_WIFI + plugPlay device + no plugPlay cache -> direct failure " +
                    "(uniqueId=${needWifiDevice?.uniqueId})"
            )
            handlePlugPlayFirstStepFailureProactively(0, null)
            return
        }

        // NOT_FIND_WIFI but the plugPlay device is already activated -> report it as success.
        if (clickType == InputWifiClickTypeEnum.NOT_FIND_WIFI && plugPlayDeviceBean != null
            && isPlugPlayDeviceMatchCurrent(plugPlayDeviceBean)
        ) {
            logi("plugPlay activated but wifi list empty/error -> emit success, devId=${plugPlayDeviceBean.devId}")
            mPlugPlayState = PlugPlayState.Idle
            mSearchActiveViewModel.cancelActive(needWifiDevice!!.scanDeviceBean.supprotActivatorTypeList[0])
            mView.resetWifiInfo()
            mView.setClickSkip(true)
            // Flip the other still-processing devices to success alongside the plugPlay device itself.
            settlePendingDevicesAfterPlugPlaySuccess(needWifiDevice!!)

            mSearchActiveViewModel.emitPlugPlayActivatedAsSuccess(plugPlayDeviceBean)
            return
        }

        // SKIP while the plugPlay device is already activated -> report it as success.
        if (clickType == InputWifiClickTypeEnum.SKIP && plugPlayDeviceBean != null
            && isPlugPlayDeviceMatchCurrent(plugPlayDeviceBean)
        ) {
            logi("plugPlay skip confirmed in InputWifi -> emit success, devId=${plugPlayDeviceBean.devId}")
            mPlugPlayState = PlugPlayState.Idle
            mView.resetWifiInfo()

            // Flip the other still-processing devices to success alongside the plugPlay device itself.
            settlePendingDevicesAfterPlugPlaySuccess(needWifiDevice!!)

            mSearchActiveViewModel.emitPlugPlayActivatedAsSuccess(plugPlayDeviceBean)
            return
        }

        doRestartActiveAfterChooseWifi(clickType, ssid, pwd)
    }

    /**
     * Applies the user's wired-or-Wi-Fi choice to the pending item and starts it again.
     * realActiveDevice turns a BLE_WIFI choice into a BLE_WIFI activation.
     */
    fun restartActiveBleWiredDevice(isUseWired: Boolean) {
        if (bleWiredDevice == null) {
            loge("restartActiveBleWiredDevice blueWiredDevice is null")
            return
        }
        logi("restartActiveBleWiredDevice : isUseWired = $isUseWired")
        bleWiredDevice!!.setSelectedActiveModeEnum(if (isUseWired) ThingDeviceActiveModeEnum.BLE_WIRED else ThingDeviceActiveModeEnum.BLE_WIFI)
        startActiveDevice(bleWiredDevice)
    }

    /**
     * Continues activation after the Wi-Fi input: resumes the paused device, or starts the
     * device(s) that were waiting for Wi-Fi info.
     */
    fun restartActiveNeedWifiDevice(ssid: String?, pwd: String?) {
        logd("  restartActiveNeedWifiDevice:isStartAllDevice: $isStartAllDevice,ssid:$ssid,pwd:${if (pwd.isNullOrEmpty()) "" else "***"}")
        //恢复激活
        val pauseStateBean = mSearchActiveViewModel.mActivePauseState.value
        // A paused activation is continued first; needWifiDevice is reset to the paused item by
        // its uuid.
        pauseStateBean?.let { pauseBean ->
            val uniqueId = pauseBean.uuid
            needWifiDevice = mView.getAllData().find { it.uniqueId == uniqueId }
            logd("  restartActiveNeedWifiDevice pausedev:${needWifiDevice})")

            // An empty SSID after skip resumes a paused MULT_MODE device over BLE, unless
            // plug-n-play already activated it, in which case it is reported as a success. Any
            // other case cancels the paused activation.
            if (TextUtils.isEmpty(ssid)) {
                // SKIP with ssid empty: if plugPlayActivated just succeeded -> emit success
                val plugPlayDeviceBean = getPlugPlayActivatedDevice()
                if (mView.isClickSkip() && plugPlayDeviceBean != null
                    && isPlugPlayDeviceMatchUuid(plugPlayDeviceBean, uniqueId)
                ) {
                    logi("plugPlay paused-skip confirmed -> emit success, devId=${plugPlayDeviceBean.devId}")
                    mPlugPlayState = PlugPlayState.Idle
                    mSearchActiveViewModel.cancelActive(
                        needWifiDevice!!.scanDeviceBean.supprotActivatorTypeList[0]
                    )
                    mSearchActiveViewModel.mActivePauseState.value = null
                    mView.resetWifiInfo()
                    settlePendingDevicesAfterPlugPlaySuccess(needWifiDevice!!)
                    mSearchActiveViewModel.emitPlugPlayActivatedAsSuccess(plugPlayDeviceBean)
                    return
                }

                if (needWifiDevice!!.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)) {
                    if (mView.isClickSkip()) {
                        resumeActiveDevice(needWifiDevice!!, ThingResumeActiveBuilder(uniqueId))
                    } else {
                        cancelResumeActiveDevice(needWifiDevice!!)
                    }
                } else {
                    cancelResumeActiveDevice(needWifiDevice!!)
                }
            } else {
                // After a skip the device resumes without new credentials. With a new SSID, the
                // other waiting Wi-Fi items go back to add and the device resumes with the entered
                // SSID and password.
                if (mView.isClickSkip()) {
                    resumeActiveDevice(needWifiDevice!!, ThingResumeActiveBuilder(uniqueId))
                } else if (!TextUtils.isEmpty(ssid)) {
                    // resume with the newly entered ssid and password
                    resetOtherWifiPendingDevicesToAdd(needWifiDevice!!.uniqueId)
                    resumeActiveDevice(needWifiDevice!!, ThingResumeActiveBuilder(uniqueId, ssid, pwd))
                } else {
                    cancelResumeActiveDevice(needWifiDevice!!)
                }
            }
        } ?: run {
            // With nothing paused, the answer applies to the waiting device or to a start-all run.
            if (needWifiDevice != null || isStartAllDevice) {
                isShowedWifiInput = true

                if (!hasWifiInfo()) { // has not wifi
                    logd("  restartActiveNeedWifiDevice: not wifi")
                    if (needWifiDevice != null) {
                        logd("needWifiDevice = $needWifiDevice")
                        if (mView.isClickSkip() && needWifiDevice?.isPlugPlay() == true && needWifiDevice?.isFallback4GNeedWifi() != true) {
                            logd("restartActiveNeedWifiDevice  needWifiDevice?.isPlugPlay() == true ")
                            startActiveDevice(needWifiDevice)
                        } else {
                            // devices in retry state keep their current state
                            if (!needWifiDevice!!.isRetryState()) {
                                mView.itemCancelEffect(listOf(needWifiDevice!!))
                            }
                        }
                        needWifiDevice = null
                    } else {
                        // Without a waiting device, non-Wi-Fi items start. After a skip, MULT_MODE
                        // items that are not 4G fallbacks start as well.
                        if (mView.isClickSkip()) {
                            mView.itemStartEffect(
                                mView.allAvailableData.filter {
                                    it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)
                                        && !isFallback4GNeedWifi(it)
                                }
                            )
                        }
                        mView.itemStartEffect(
                            mView.allAvailableData.filter {
                                !it.isNeedWifiDevice()
                            }
                        )
                    }
                    goNextDeviceActivate()
                } else {
                    if (needWifiDevice != null) {
                        startActiveDevice(needWifiDevice)
                        return
                    } else {
                        // Wi-Fi info now exists, so startAllDevice takes its no-prompt branch and
                        // starts everything left.
                        startAllDevice()
                    }
                }
            }
        }
    }

    /**
     * resume activator one device
     */
    fun resumeActiveDevice(bean: ThingDisplayActiveBean, builder: ThingResumeActiveBuilder) {
        // Resumes with the first supported mode and shows the item's own timeout in the process
        // effect.
        val activeMode = bean.scanDeviceBean.supprotActivatorTypeList[0]
        mView.itemProcessEffect(arrayListOf(bean),bean.timeOut)
        logi("  resumeActiveDevice --- activeMode = $activeMode ,buidler = $builder")
        mSearchActiveViewModel.resumeActive(
            activeMode,
            builder
        )
    }

    /**
     * resume activator some device
     */
    fun resumeActiveDevices(
        activeMode: ThingDeviceActiveModeEnum,
        builder: ThingResumeActiveBuilder
    ) {
        logi("resumeActiveDevices --- activeMode = $activeMode , builder = $builder")
        mSearchActiveViewModel.resumeActive(
            activeMode,
            builder
        )
    }

    fun setFirstSuccess(isFirstSuccess: Boolean) {
        logd("setFirstSuccess:$isFirstSuccess")
        this.firstSuccess = isFirstSuccess
    }

    /**
     * Starts an item from a user tap. A 4G-first item goes to preActive at once. When Wi-Fi is
     * needed but missing and the device cannot go on over BLE, the prompt or the SSID query opens
     * only if nothing else is searching or active, or when skip forces it. Otherwise the item is
     * just marked started. A 4G fallback then waits; other items reach preActive, which holds them
     * while another device is busy.
     */
    fun startActiveByDevice(bean: ThingDisplayActiveBean) {
        with(bean) {
            logi(
                "startActiveByDevice " +
                    "name=$deviceName uniqueId=$uniqueId support4G=${scanDeviceBean.isSupport4GActive()} " +
                    "should4GFirst=${should4GFirst()} fallbackNeedWifi=${isFallback4GNeedWifi()} " +
                    "hasWifiInfo=${hasWifiInfo()} isClickSkip=${mView.isClickSkip()}"
            )
            if (should4GFirst()) {
                // 4G-first devices are only marked as activating and pre-activated directly.
                set4GFirstActivating(true)
                logi("$LOG_4G_PREFIX startActiveByDevice use4GFirst uniqueId=$uniqueId")
                mView.itemStartEffect(listOf(this))
                preActive(this)
                return
            }
            if (isNeedWifiDevice() && !hasWifiInfo()) {
                if (isSupport(ThingDeviceActiveModeEnum.MULT_MODE)
                    && mView.isClickSkip()
                    && !isFallback4GNeedWifi()
                ) {
                    // plugPlay after skip goes on without Wi-Fi info
                    mView.itemStartEffect(listOf(this))
                } else {
                    // Reads as (not searching and not active) or forced by the user's skip.
                    if (!isDeviceSearchingNow() && !hasDeviceActiveNow() || shouldForceOpenWifiInputForUserClick(this)) {
                        // ask for Wi-Fi info, fetching the device's ssid list first when needed
                        val needQuery = needQueryDeviceSsidList(this)
                        logi("startActiveByDevice ssidList queryState: $needQuery ")
                        if (needQuery) {
                            startFetchDeviceSsid(this)
                            return
                        }
                        needWifiDevice = this
                        mView.itemStartEffect(listOf(this))
                        openWifiInput(
                            isPnp = isSupport(ThingDeviceActiveModeEnum.MULT_MODE) && !isFallback4GNeedWifi(),
                            is5G = scanDeviceBean.isSupport5G
                        )
                        return
                    }
                    mView.itemStartEffect(listOf(this))
                    if (isFallback4GNeedWifi()) {
                        logi("$LOG_4G_PREFIX retryWaiting4G: other device active, 4G fallback waits uniqueId=$uniqueId")
                        return
                    }
                }
            } else {
                mView.itemStartEffect(listOf(this))
            }
        }
        preActive(bean)
    }

    /**
     * Starts all addible devices; asks for Wi-Fi info first when some of them need it.
     */
    fun startAllDevice() {
        isStartAllDevice = true
        var allData = mView.allAvailableData.filter {
            it.isAddible()
        }
        logd("startAllDevice deviceList: ${allData.map { it.deviceName }}")

        // 4G-first devices need no Wi-Fi, so they are marked started right away and left out of
        // the Wi-Fi decision below.
        val path4GFirstDevice = allData.filter { it.should4GFirst() }
        if (path4GFirstDevice.isNotEmpty()) {
            mView.itemStartEffect(path4GFirstDevice)
            logi("$LOG_4G_PREFIX startAllDevice 4gFirstCount=${path4GFirstDevice.size} " +
                "devices=${path4GFirstDevice.map{it.uniqueId}}")
        }
        allData = allData.filter { !it.should4GFirst() }

        val unFoundWifiDeviceList = allData
            .filter { it.isNeedWifiDevice() }

        val nonFallbackDeivcelist = unFoundWifiDeviceList.filter {
            !it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)
        }
        val blockedFallbackDeivcelist = unFoundWifiDeviceList.filter {
            isFallback4GNeedWifi(it)
        }
        val multiModePlugPlayDeviceList = allData.filter { deviceBean ->
            deviceBean.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) && !deviceBean.isFallback4GNeedWifi()
        }

        // no Wi-Fi input needed: start everything left
        if (nonFallbackDeivcelist.isEmpty() && blockedFallbackDeivcelist.isEmpty()
            && (multiModePlugPlayDeviceList.isEmpty() || mView.isClickSkip()) || hasWifiInfo()
        ) {
            mView.itemStartEffect(allData)
            goNextDeviceActivate()
            return
        }
        logi("startAllDevice needWifiInput=true normalWifiCount=${nonFallbackDeivcelist.size} " +
            "fallbackWifiCount=${blockedFallbackDeivcelist.size} plugplayCount=${multiModePlugPlayDeviceList.size}")
        // Only MULT_MODE devices kept the prompt, but none of them needs Wi-Fi, so nothing more is
        // started here.
        if (unFoundWifiDeviceList.isEmpty()) {
            return
        }
        // Clearing the waiting device makes the Wi-Fi answer go through the start-all branch of
        // restartActiveNeedWifiDevice.
        needWifiDevice = null
        val targetWifi = unFoundWifiDeviceList[0]
        val shouldFetchSsidList = needQueryDeviceSsidList(targetWifi)
        logi("startAllDevice ssidList queryState: $shouldFetchSsidList ")
        if (shouldFetchSsidList) {
            startFetchDeviceSsid(targetWifi)
            return
        }
        openWifiInput(
            isPnp = multiModePlugPlayDeviceList.isNotEmpty(),
            is5G = unFoundWifiDeviceList[0].scanDeviceBean.isSupport5G
        )
    }

    /**
     * Runs when no item is addible. With nothing activatable or activating either, start-all ends
     * and a finished toast is shown; otherwise the toast says add-all was already clicked.
     */
    fun startAllDeviceToast() {
        val unLegalAllDeviceList = mView.allData.filter {
            it.isActivatable() || it.isActiving()
        }

        val legalAvailableData = mView.allAvailableData.filter {
            it.isAddible()
        }
        if (legalAvailableData.isEmpty()) {
            if (unLegalAllDeviceList.isEmpty()) {
                isStartAllDevice = false
                ThingToast.show(
                    mContext,
                    getString(R.string.thing_activator_add_all_finish)
                )
            } else {
                ThingToast.show(
                    mContext,
                    getString(R.string.thing_activator_has_clicked_add_all)
                )
            }
        }
    }

    /**
     * 添加各种监听事件
     */
    fun startObserver() {
        // A scan update replaces the item's scan bean. An item activatable or activating that the
        // scan reports as already activated is shown as successful. If it was an async item still
        // activating, its task is cancelled by hand because no success event will end it. The
        // queue then continues.
        mSearchActiveViewModel.updateDevice.observe(mContext as LifecycleOwner) { activeBean ->
            val currentDataList = mView.allData.filter {
                TextUtils.equals(activeBean.uniqueId, it.uniqueId)
            }

            if (currentDataList.isEmpty()) {
                d("updateDevice ---- , not has same device in list !!!!")
                return@observe
            }
            val currentData = currentDataList[0]
            currentData.scanDeviceBean = activeBean.scanDeviceBean
            if (currentData.isActiving() || currentData.isActivatable()) {
                when {
                    activeBean.isAlreadyActiveSuccess() -> {
                        mView.itemSuccessEffect(currentData)
                        // 当前正在激活判定是异步普通设备成功，需要手动关闭激活
                        if (currentData.isActiving() && currentData.isASyncDevice()) {
                            mSearchActiveViewModel.cancelActive(currentData.scanDeviceBean.supprotActivatorTypeList[0])
                        }
                    }
                    else -> {
                        mView.updateData(currentData)
                    }
                }
            } else {
                mView.updateData(currentData)
            }
            // current List Device Activate.
            goNextDeviceActivate()
        }

        (mContext as LifecycleOwner).lifecycleScope.launch {
            mSearchActiveViewModel.activeSucceedDevice.collect(ActiveSucceedCollector(this@SearchDeviceListPresenter))
        }

        (mContext as LifecycleOwner).lifecycleScope.launch {
            mSearchActiveViewModel.plugPlayMidState.collect(PlugPlayStateCollector(this@SearchDeviceListPresenter))
        }

        // Only SINGLE_BLE items react. Step 0 shows processing and step 1 a warning; other steps
        // are logged.
        mSearchActiveViewModel.activeStepState.observe(mContext as LifecycleOwner) { pair ->
            val step = pair.first
            val uniqueId = pair.second
            val currentData =
                mView.allData.filter { it.isSupport(ThingDeviceActiveModeEnum.SINGLE_BLE) }
                    .firstOrNull { it.uniqueId == uniqueId }
            logi("activeStepState step = $step , uniqueId = $uniqueId , currentData = ${currentData?.deviceName}")
            when (step) {
                0 -> {
                    currentData?.let {
                        mView.itemProcessEffect(listOf(it))
                    }
                }
                1 -> {
                    currentData?.let {
                        mView.itemWarningEffect(it)
                    }
                }
                else -> {
                    logw("activeStepState step is $pair , uniqueId = $uniqueId")
                }
            }
        }

        (mContext as LifecycleOwner).lifecycleScope.launch {
            mSearchActiveViewModel.scanDevice.collect(ActiveDeviceCollector(this@SearchDeviceListPresenter))
        }

        (mContext as LifecycleOwner).lifecycleScope.launchWhenResumed {
            mSearchActiveViewModel.activeLimitedDevice.collect(ActiveLimitCollector(this@SearchDeviceListPresenter))
        }

        (mContext as LifecycleOwner).lifecycleScope.launch {
            mSearchActiveViewModel.activeFailureDevice.collect(ActiveErrorCollector(this@SearchDeviceListPresenter))
        }

        mSearchActiveViewModel.mActivePauseState.observe(mContext as LifecycleOwner) { state ->
            logd("mActivePauseState:${state}")
            state?.let {
                val dev = mView.allData.firstOrNull {
                    it.uniqueId == state.uuid
                }
                d("mActivePauseState:find dev${dev}")
                dev?.let {
                    // A pause at configStage 2 with a status other than 3 fetches the device's
                    // Wi-Fi list and lets RetryWifiInputCallback ask again. Status 3 opens the
                    // Wi-Fi input directly and clears the stored Wi-Fi info.
                    if (state.configStage == 2) {
                        if (state.status != 3) {
                            mSearchActiveViewModel.fetchDeviceWifiListByActiveMode(
                                dev.scanDeviceBean.supprotActivatorTypeList[0],
                                dev.uniqueId,
                                completeCallback = RetryWifiInputCallback(dev,this@SearchDeviceListPresenter)
                            )
                        } else {
                            mView.retryWiFiInput(dev, null, true)
                            clearWifiInfo()
                        }

                    }
                }
            }


        }

    }

    /**
     * The chosen item's scan bean is stored in ActivatorContext before routing, so the QR scan
     * page can read which device to replace.
     */
    fun startScanDeviceQRCode(itemBean: ThingDisplayActiveBean) {
        ActivatorContext.targetReplacePidScanBean = itemBean.scanDeviceBean
        //从n个设备中选择一个设备，扫描设备上的二维码
        UrlRouter.execute(
            UrlRouter.makeBuilder(
                mContext,
                "replace_pid_multi_mode_activate_scan"
            )
        )

    }

    /**
     * Sets the device that the next Wi-Fi answer applies to; null clears it, and
     * restartActiveAfterChooseWifi then returns early.
     */
    fun updateCurrentItem(selectActiveBean: ThingDisplayActiveBean?) {
        needWifiDevice = selectActiveBean
    }
}
