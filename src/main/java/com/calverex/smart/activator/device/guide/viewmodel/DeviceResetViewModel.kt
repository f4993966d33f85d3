/*
 * Drives a device reset guide step and a device scan. It builds the selectable configuration modes
 * from the target category and routes a chosen link mode through Bluetooth, location and Wi-Fi
 * checks. It then fetches a pairing token (plus a security config value for AP and 4G gateway
 * modes) and reports each outcome through LiveData fields the UI observes. goNext is the entry
 * point: it either posts finish, posts a dialog request, or reaches jumpNext, which navigates,
 * requests a token or posts an immediate launch. The scan half starts a core-kit scan whose
 * callback filters and de-duplicates found devices onto a replaying shared flow until stopScan or
 * scanFinish clears the scan key.
 */
package com.calverex.smart.activator.device.guide.viewmodel

import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanFailureBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanKey
import com.calverex.smart.activator.core.kit.bean.ThingPidGuideInfoBean
import com.calverex.smart.activator.core.kit.builder.ThingActivatorScanBuilder
import com.calverex.smart.activator.core.kit.callback.ThingActivatorScanCallback
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.activator.device.guide.ui.view.SwitchConfigWayWindow
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.constant.IBeaconSupportType
import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.activator.ui.kit.extension.navigateAction
import com.calverex.smart.activator.ui.kit.utils.ActivatorStateFromConstant
import com.calverex.smart.activator.ui.kit.utils.AutoScanActivatorHelper
import com.calverex.smart.activator.ui.kit.utils.DynmicConfigManager
import com.calverex.smart.activator.ui.kit.utils.PermissionUtil
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.activator.ui.kit.utils.fileprovider.NetworkResetDataProvider
import com.calverex.smart.activator.ui.kit.utils.fileprovider.ResetDataRepo
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.uispecs.component.toast.ThingToast
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Every result is delivered by posting to LiveData or a shared flow, so the hosting screen must
 * observe these fields to react.
 */
class DeviceResetViewModel : ViewModel() {

    private val TAG = DeviceResetViewModel::class.java.simpleName

    /**
     * Only goWifiInput uses it; while null, the Wi-Fi input navigation is skipped through the safe
     * call.
     */
    var navController: NavController? = null

    val configModeLiveData = MutableLiveData<List<SwitchConfigWayWindow.ConfigMode>>()
    val stepModelLiveData = MutableLiveData<Boolean>()

    var isFormBleNotFindPage: Boolean? = false

    /**
     * stopScan resets it to false; nothing else in this class reads it.
     */
    var startBt = false

    /**
     * Taken once at construction; it answers containsEzAndAp and onlySupportWifi for the mode
     * checks.
     */
    val dataProvider: NetworkResetDataProvider = ResetDataRepo.dataProvider()

    /**
     * When true, the EZ/AP switch dialog is allowed even if the global dialog switch is off, and
     * Wi-Fi input goes to the home Wi-Fi route.
     */
    var isFromConfirmProtocol: Boolean = false
    /**
     * Any non-null value makes goNext post finish and skip every permission and token step.
     */
    var guideInfoBean: ThingPidGuideInfoBean? = null

    /**
     * Carries the mode that needs Bluetooth plus a flag; checkPermission sends true only for
     * BT_WIFI_MERGE and QC, and the Wi-Fi and WN checks always send true.
     */
    val blueTipDialogLiveData = MutableLiveData<Pair<ConfigModeEnum, Boolean>>()
    /**
     * Nothing in this class sets it back to false, so the Wi-Fi and WN Bluetooth dialog is
     * requested at most once per view model instance.
     */
    private var isAlreadyShowWifiBluePermissionDialog = false
    val switchWayDialogLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the token for token-based modes, or an empty string for modes that start without one.
     */
    val launchLiveData = MutableLiveData<String>()
    /**
     * First is the token and second the security config value, which may be empty if that request
     * failed.
     */
    val apLaunchLiveData = MutableLiveData<Pair<String, String>>()
    val loadingDialogLiveData = MutableLiveData<Boolean>()
    /**
     * Error code and message from a failed token request, passed through unchanged.
     */
    val errorTipLiveData = MutableLiveData<Pair<String?, String?>>()
    val finishLiveData = MutableLiveData<Boolean>()

    /**
     * Chooses between a Bluetooth dialog, the EZ/AP switch dialog and jumpNext according to the
     * mode and the current hardware state.
     */
    private fun checkPermission(linkmode: Int) {
        var checkConfigMode = ConfigModeEnum.BT
        when (linkmode) {
            ConfigModeEnum.BT.type, ConfigModeEnum.BT_WIFI_MERGE.type -> {
                // 检查详细蓝牙权限
                if (!ActivatorStateFromConstant.isSupportBluetooth()) {
                    // The toast only warns; control still falls through to the support and enabled
                    // check below.
                    ThingToast.show(
                        ThingSdk.getApplication(),
                        "This version not support bluetooth"
                    )
                }
                // Both support and the enabled state are needed to proceed; for example
                // BT_WIFI_MERGE with Bluetooth off posts BT_WIFI_MERGE to true instead of calling
                // jumpNext.
                if (PermissionUtil.isBleSupported(ThingSdk.getApplication()) &&
                    PermissionUtil.checkBLEEnabled(ThingSdk.getApplication())
                ) {
                    jumpNext(linkmode)
                } else {
                    if (linkmode == ConfigModeEnum.BT.type) {
                        checkConfigMode = ConfigModeEnum.BT
                    } else {
                        checkConfigMode = ConfigModeEnum.BT_WIFI_MERGE
                    }
                    blueTipDialogLiveData.postValue(checkConfigMode to (checkConfigMode == ConfigModeEnum.BT_WIFI_MERGE))
                }
            }
            ConfigModeEnum.QC.type -> {
                // With the manual QR Bluetooth check on, a phone without Bluetooth proceeds at
                // once, an available adapter proceeds, and any other state posts QC to true.
                if (DynmicConfigManager.isManualQrCheckBle()) {
                    if (!ActivatorStateFromConstant.isSupportBluetooth()) {
                        jumpNext(linkmode)
                        return
                    }
                    val bluetoothState = AutoScanActivatorHelper.obtainBluetoothState(
                        ThingSdk.getApplication()
                    )
                    if (bluetoothState is HardwareModuleState.Available) {
                        jumpNext(linkmode)
                        return
                    } else {
                        blueTipDialogLiveData.postValue(ConfigModeEnum.QC to true)
                    }
                } else {
                    if ((ActivatorContext.isApEzDialogEnable() || isFromConfirmProtocol) && (linkmode == ConfigModeEnum.EZ.type || linkmode == ConfigModeEnum.AP.type) && dataProvider.containsEzAndAp()) {
                        switchWayDialogLiveData.postValue(true)
                    } else {
                        jumpNext(linkmode)
                    }
                }
            }
            else -> {
                // Same condition as checkEzOrApStatus: for EZ or AP, when both are offered, the
                // user picks a way through the switch dialog instead of launching directly.
                if ((ActivatorContext.isApEzDialogEnable() || isFromConfirmProtocol) && (linkmode == ConfigModeEnum.EZ.type || linkmode == ConfigModeEnum.AP.type) && dataProvider.containsEzAndAp()) {
                    switchWayDialogLiveData.postValue(true)
                } else {
                    jumpNext(linkmode)
                }
            }
        }
    }

    /**
     * All three parts must hold: the dialog is enabled or the caller came from the protocol
     * confirmation, the mode is EZ or AP, and the provider offers both.
     */
    fun checkEzOrApStatus(linkmode: Int): Boolean {
        return (ActivatorContext.isApEzDialogEnable() || isFromConfirmProtocol) && (linkmode == ConfigModeEnum.EZ.type || linkmode == ConfigModeEnum.AP.type) && dataProvider.containsEzAndAp()
    }

    /**
     * A present guideInfoBean ends the step immediately; otherwise the mode goes through the
     * permission routing.
     */
    fun goNext(linkmode: Int) {
        if (guideInfoBean != null) {
            finishLiveData.postValue(true)
            return
        }
        // 检查权限
        checkPermission(linkmode)
    }

    fun initConfigModeInfo() {
        // Without a target category no list is posted at all, so observers keep their previous
        // value.
        if (ActivatorContext.targetActivatorCategory == null) {
            return
        }
        val linkModeList =
            ActivatorContext.targetActivatorCategory?.linkModes
        val configModeList =
            ArrayList<SwitchConfigWayWindow.ConfigMode>()
        var isContainWifiMode = false
        // With the dialog enabled, AP and EZ collapse into one Wi-Fi entry that keeps the first of
        // them met; for example [EZ, AP, BT] yields Wi-Fi(EZ) and BT.
        linkModeList?.forEach { linkMode ->
            // ap、ez 合并展示为一个wifi模式
            if (ActivatorContext.isApEzDialogEnable() && (linkMode.linkMode == ConfigModeEnum.AP.type || linkMode.linkMode == ConfigModeEnum.EZ.type)
            ) {
                if (!isContainWifiMode) {
                    configModeList.add(
                        SwitchConfigWayWindow.ConfigMode(
                            getString(R.string.thing_activator_wifi_mode_text),
                            linkMode.desText ?: "",
                            linkMode.linkMode
                        )
                    )
                }
                // Set for every AP or EZ entry, so only the first one adds a row and later ones
                // are skipped.
                isContainWifiMode = true
            } else {
                configModeList.add(
                    SwitchConfigWayWindow.ConfigMode(
                        linkMode.title ?: "",
                        linkMode.desText ?: "",
                        linkMode.linkMode
                    )
                )
            }
        }
        // The exposure event gets -3 when a merged Wi-Fi entry exists, otherwise the first listed
        // mode's value, and it is not sent when the list is empty.
        if (isContainWifiMode) {
            ThingActivatorEventPointsUploadKit.getInstance()
                .exposeDeviceResetGuidePage(-3)
        } else if (configModeList.isNotEmpty()) {
            ThingActivatorEventPointsUploadKit.getInstance()
                .exposeDeviceResetGuidePage(configModeList.get(0).linkMode)
        }

        // Posted even when empty, which happens when the category has no link modes.
        configModeLiveData.postValue(configModeList)
    }

    /**
     * A failed permission check ends here after the dialog request; on success the action runs
     * only for Wi-Fi-only providers, and any other provider navigates to Wi-Fi input.
     */
    private fun checkSupportWifi(linkmode: ConfigModeEnum, action: () -> Unit) {
        if (checkWifiPermission(linkmode)) {
            if (dataProvider.onlySupportWifi()) {
                action()
            } else {
                goWifiInput()
            }
        }
    }

    /**
     * 检查wifi配网所需的权限
     */
    private fun checkWifiPermission(permission: ConfigModeEnum): Boolean {
        val application = ThingSdk.getApplication()
        val locationState: HardwareModuleState =
            AutoScanActivatorHelper.obtainLocationState(application)
        val bluetoothState: HardwareModuleState =
            AutoScanActivatorHelper.obtainBluetoothState(application)
        val iBeaconSupportType = ActivatorContext.iBeaconSupportType
        val sdk = Build.VERSION.SDK_INT
        // Example: API 33 with a non-LOCATION iBeacon type gives true, so the location state no
        // longer decides whether the Bluetooth dialog is needed.
        val decoupledFromLocation = sdk >= 31 && iBeaconSupportType != IBeaconSupportType.LOCATION
        logi(
            "checkWifiPermission iBeaconType=$iBeaconSupportType" +
                    ", locationDecoupled=$decoupledFromLocation" +
                    ", apiLevel=$sdk" +
                    ", bleAvail=${bluetoothState is HardwareModuleState.Available}" +
                    ", locAvail=${locationState is HardwareModuleState.Available}",
            TAG
        )

        // On Android 16 with target SDK 36 or above only the Bluetooth state matters, not
        // location.
        if (PermissionUtil.isAndroid16WithTargetSdk36OrAbove(ThingSdk.getApplication())) {
            if (bluetoothState !is HardwareModuleState.Available && !isAlreadyShowWifiBluePermissionDialog) {
                // use for wifi config mode
                isAlreadyShowWifiBluePermissionDialog = true
                blueTipDialogLiveData.postValue(permission to true)
                // False stops the caller so the dialog can prompt; the mode is passed back so the
                // dialog knows which flow to resume.
                return false
            }
        } else {
            // Android 16- : iBeacon业务依赖定位
            if ((decoupledFromLocation || locationState is HardwareModuleState.Available)
                && bluetoothState !is HardwareModuleState.Available
                && !isAlreadyShowWifiBluePermissionDialog
            ) {
                // use for wifi config mode
                isAlreadyShowWifiBluePermissionDialog = true
                // Below that level the dialog is only requested when location is on or decoupled,
                // so a phone with location off and no decoupling proceeds without it.
                blueTipDialogLiveData.postValue(permission to true)
                return false
            }
        }
        // Also reached after the dialog has been shown once, so a second attempt proceeds even if
        // Bluetooth is still unavailable.
        return true
    }

    /**
     * Only WN on Android 16 with target SDK 36 or above is gated, once per instance and regardless
     * of the actual Bluetooth state; every other mode passes.
     */
    private fun checkWnPermission(permission: ConfigModeEnum): Boolean {
        if (permission != ConfigModeEnum.WN) {
            return true
        }
        if (permission == ConfigModeEnum.WN
            && PermissionUtil.isAndroid16WithTargetSdk36OrAbove(ThingSdk.getApplication())
            && !isAlreadyShowWifiBluePermissionDialog
        ) {
            // use for wifi config mode
            isAlreadyShowWifiBluePermissionDialog = true
            blueTipDialogLiveData.postValue(permission to true)
            return false
        }
        return true
    }

    /**
     * Turns the callback API into a suspend call; errors become an Exception whose message is code
     * and message joined by "->".
     */
    suspend fun getSecurityConfigApi(): String {
        return suspendCancellableCoroutine { cancellableContinuation ->
            ThingActivatorCoreKit.getCommonBizOpt()
                .getSecurityConfig(object : IResultResponse<String> {
                    override fun onSuccess(result: String) {
                        // The cancellation handler is empty, so a cancelled wait releases nothing
                        // on the core kit side.
                        cancellableContinuation.resume(result) {

                        }
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        cancellableContinuation.resumeWithException(Exception("$errorCode->$errorMessage"))
                    }

                })

        }
    }

    /**
     * Same wrapping as getSecurityConfigApi, applied to fetchTokenByRelation with the optional
     * pid.
     */
    suspend fun fetchTokenByRelationApi(pid: String? = null): String {
        return suspendCancellableCoroutine { continutaion ->
            fetchTokenByRelation(object : IResultResponse<String> {
                override fun onSuccess(result: String) {
                    continutaion.resume(result) {

                    }
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    // 错误码与错误信息以 "->" 拼接
                    continutaion.resumeWithException(Exception("$errorCode->$errorMessage"))
                }

            }, pid)
        }
    }


    /**
     * Runs the token and security config requests at once; supervisorScope keeps a failing child
     * from cancelling its sibling or the launched job.
     */
    private fun fetchTokenAndSecurityConfig(
        callback: IResultResponse<Pair<String, String>>,
        pid: String? = null
    ) {
        viewModelScope.launch {
            supervisorScope {
                val slDefered = async { getSecurityConfigApi() }
                val tokenDefered = async { fetchTokenByRelationApi(pid) }
                // A failed or cancelled token makes the security config result useless, so its
                // request is cancelled.
                tokenDefered.invokeOnCompletion { cause ->
                    if (cause != null) {
                        slDefered.cancel()
                    }
                }
                var token = ""
                try {
                    token = tokenDefered.await()
                } catch (e: Exception) {
                    logd("tokenDefered,Exception:" + e.message)
                    e.message?.let {
                        // Example: the message "1001->timeout" splits into onError("1001",
                        // "timeout"); a message without "->" reports nothing.
                        if (it.contains("->")) {
                            val errorString = it.split("->")
                            callback.onError(errorString[0], errorString[1])
                        }
                    }
                    token = ""
                }
                var sl = ""
                try {
                    // A failed or cancelled security config request is tolerated; sl stays empty.
                    sl = slDefered.await()
                } catch (e: Exception) {
                    logd("slDefered,Exception:" + e.message)
                }
                // Success needs only a token; for example token "abc" with a failed security
                // config gives onSuccess("abc" to "").
                if (token.isNotEmpty()) {
                    callback.onSuccess(token to sl)
                }
            }
        }
    }

    private fun fetchTokenByRelation(
        callback: IResultResponse<String>,
        pid: String? = null
    ) {
        // Uses the pid overload only when pid has text; null and empty both take the overload
        // without pid.
        val spaceId = SDKOperateManager.getSpaceId()
        if (TextUtils.isEmpty(pid)) {
            ThingActivatorCoreKit.getCommonBizOpt().getTokenByRelation(spaceId, callback)
        } else {
            // The non-null assertion holds because TextUtils.isEmpty returns true for null.
            ThingActivatorCoreKit.getCommonBizOpt().getTokenByRelation(spaceId, pid!!, callback)
        }
    }

    /**
     * 获取token
     */
    private fun getDevConfigToken(linkmode: Int, success: (token: String) -> Unit) {
        // The loading dialog is shown here and hidden on both callback paths before the result or
        // error is posted.
        loadingDialogLiveData.postValue(true)
        var pid: String? = null
        // A pid is sent only for AP mode when the target category has a non-empty pid.
        if (ActivatorContext.targetActivatorCategory != null && linkmode == ConfigModeEnum.AP.type && !TextUtils.isEmpty(
                ActivatorContext.targetActivatorCategory?.pid
            )
        ) {
            pid = ActivatorContext.targetActivatorCategory?.pid
        }
        fetchTokenByRelation(object : IResultResponse<String> {
            override fun onSuccess(result: String) {
                loadingDialogLiveData.postValue(false)
                success(result)
                logd("getDevConfigToken::result received", TAG)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                loadingDialogLiveData.postValue(false)
                errorTipLiveData.postValue(errorCode to errorMessage)
            }
        }, pid)
    }

    /**
     * 获取token和sl
     */
    private fun getDevConfigTokenAndSL(linkmode: Int, success: (token: String, sl: String) -> Unit) {
        // Same loading and pid rules as getDevConfigToken, but waits for both token and security
        // config.
        loadingDialogLiveData.postValue(true)
        var pid: String? = null
        if (ActivatorContext.targetActivatorCategory != null && linkmode == ConfigModeEnum.AP.type && !TextUtils.isEmpty(
                ActivatorContext.targetActivatorCategory?.pid
            )
        ) {
            pid = ActivatorContext.targetActivatorCategory?.pid
        }
        // The callback runs in viewModelScope, so it is dropped if the view model is cleared
        // before the requests finish.
        fetchTokenAndSecurityConfig(object : IResultResponse<Pair<String, String>> {
            override fun onSuccess(result: Pair<String, String>) {
                loadingDialogLiveData.postValue(false)
                success(result.first, result.second)
                logd("getDevConfigTokenAndSL:result received", TAG)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                loadingDialogLiveData.postValue(false)
                errorTipLiveData.postValue(errorCode to errorMessage)
            }

        }, pid)
    }

    /**
     * Maps each link mode to one action: a Wi-Fi gate plus token, a token alone, an empty launch,
     * or Wi-Fi input navigation.
     */
    fun jumpNext(linkMode: Int) {
        logd("jumpNext::linkMode=$linkMode", TAG)
        if (linkMode == ConfigModeEnum.EZ.type) {
            // EZ reaches the token request only for a Wi-Fi-only provider; otherwise
            // checkSupportWifi sends the user to Wi-Fi input first.
            checkSupportWifi(ConfigModeEnum.EZ) {
                getDevConfigToken(linkMode) { token ->
                    launchLiveData.postValue(token)
                }
            }
        } else if (linkMode == ConfigModeEnum.THING_4G_GW.type) {
            // The 4G gateway skips the Wi-Fi gate but still needs the token and security config
            // pair.
            getDevConfigTokenAndSL(linkMode) { token, sl ->
                apLaunchLiveData.postValue(token to sl)
            }
        } else if (linkMode == ConfigModeEnum.AP.type) {
            // AP uses the same Wi-Fi gate as EZ but posts to apLaunchLiveData with the security
            // config value.
            checkSupportWifi(ConfigModeEnum.AP) {
                getDevConfigTokenAndSL(linkMode) { token, sl ->
                    apLaunchLiveData.postValue(token to sl)
                }
            }
        } else if (linkMode == ConfigModeEnum.ROUTER_BOARDBAND.type) {
            getDevConfigToken(linkMode) { token ->
                launchLiveData.postValue(token)
            }
        } else if (linkMode == ConfigModeEnum.ZIGSUB.type || linkMode == ConfigModeEnum.SUB433.type) {
            // Zigbee and 433 sub-devices launch with an empty string and no token request.
            launchLiveData.postValue("")
        } else if (linkMode == ConfigModeEnum.QC_NO_WIFI.type) {
            getDevConfigToken(linkMode) { token ->
                launchLiveData.postValue(token)
            }
        } else if (linkMode == ConfigModeEnum.WN.type) {
            // WN launches with an empty string only after its own Android 16 gate passes.
            if (checkWnPermission(ConfigModeEnum.WN)) {
                // wn config
                launchLiveData.postValue("")
            }
        } else if (linkMode == ConfigModeEnum.BT.type
            || linkMode == ConfigModeEnum.BLE_NFC.type
            || linkMode == ConfigModeEnum.BT_WIFI_MERGE.type
            || linkMode == ConfigModeEnum.GPRS.type
            || linkMode == ConfigModeEnum.NB.type
            || linkMode == ConfigModeEnum.BT_QRCODE.type
            || linkMode == ConfigModeEnum.QRCODE.type
        ) {
            // These modes launch with an empty string; any token they need is not fetched here.
            launchLiveData.postValue("")
        } else if (linkMode == ConfigModeEnum.QC.type) {
            // QC goes straight to Wi-Fi input without a token.
            goWifiInput()
        } else {
            // Unknown modes are only logged; no LiveData changes, so the UI gets no response.
            logi("the mode:$linkMode not match action", TAG)
        }
    }

    /**
     * The target route depends on isFromConfirmProtocol.
     */
    private fun goWifiInput() {
        if (isFromConfirmProtocol) {
            navController?.navigateAction(R.id.action_reset_to_home_wifi)
        } else {
            navController?.navigateAction(R.id.action_reset_to_wifi)
        }
    }

    /**
     * True only for exactly one AP entry: [AP] gives true, while [AP, AP] and an empty list give
     * false.
     */
    private fun CategoryLevelThirdBean.isOnlySupportAp(): Boolean {
        linkModes.forEach { linkModeBean ->
            if (linkModeBean.linkMode != ConfigModeEnum.AP.type) {
                return false
            }
        }
        return linkModes.size == 1
    }


    // 查找设备相关
    // ---------------------------------------------

    private var mScanKey: ThingActivatorScanKey? = null
    /**
     * Empty means no filter, so devices of any activation type are accepted.
     */
    private var mSearchSupportTypeList: List<ThingDeviceActiveModeEnum> = emptyList()

    private val _mScanState = MutableLiveData<ScanState>()
    val scanState: MutableLiveData<ScanState> = _mScanState

    /**
     * With a replay of 300, a collector that subscribes late still receives up to the last 300
     * unique devices.
     */
    private val _mScanDevice = MutableSharedFlow<ThingActivatorScanDeviceBean>(
        replay = 300
    )
    val scanDevice: SharedFlow<ThingActivatorScanDeviceBean> = _mScanDevice

    /**
     * Unique ids already emitted during this scan; stopScan clears it.
     */
    private val discoverDeviceIdSet = mutableSetOf<String>()

    /**
     * 扫描设备 回调
     */
    private val mScanDeviceCallback = object : ThingActivatorScanCallback {
        /**
         * 发现设备
         */
        override fun deviceFound(deviceBean: ThingActivatorScanDeviceBean) {
            logi("deviceFound -------:  $deviceBean", TAG)
            // With a filter set, a device sharing no activation type with it is dropped.
            if (mSearchSupportTypeList.isNotEmpty() && deviceBean.supprotActivatorTypeList.intersect(
                    mSearchSupportTypeList
                ).isEmpty()
            ) {
                return
            }

            // Callbacks that arrive after scanFinish or stopScan cleared the key are ignored.
            if (mScanKey == null) {
                logi("is already stop scan !!", TAG)
                return
            }
            // Zigbee sub-devices are always excluded from this list, even when the filter allows
            // them.
            if (deviceBean.supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.ZIGBEE_SUB)) {
                return
            }
            val uniqueId = deviceBean.uniqueId
            // Without an id a device cannot be de-duplicated, so it is skipped.
            if (uniqueId.isEmpty()) {
                return
            }
            // add returns true only the first time an id appears; emit suspends, so it runs in a
            // coroutine.
            if (discoverDeviceIdSet.add(uniqueId)) {
                viewModelScope.launch {
                    _mScanDevice.emit(deviceBean)
                }
            }
        }

        /**
         * 重复发现的设备
         */
        override fun deviceRepeat(deviceBean: ThingActivatorScanDeviceBean) {
            logd("deviceRepeat -------:  $deviceBean", TAG)
        }

        /**
         * 设备更新
         */
        override fun deviceUpdate(deviceBean: ThingActivatorScanDeviceBean) {
            logd("deviceUpdate -------:  $deviceBean", TAG)
        }

        /**
         * 扫描失败
         */
        override fun scanFailure(failureBean: ThingActivatorScanFailureBean) {
            logd("scanFailure -------:  $failureBean", TAG)
            // The key is not cleared on failure, so later deviceFound calls would still be
            // accepted.
            _mScanState.postValue(ScanState.FAILURE_SCAN)
        }

        /**
         * 扫描完成
         */
        override fun scanFinish() {
            // Clearing the key here makes later deviceFound calls drop devices, as after stopScan.
            _mScanState.postValue(ScanState.FINISH_SCAN)
            mScanKey = null
        }

    }

    /**
     * Posted through scanState: START_SCAN on startScan, FAILURE_SCAN on scanFailure and
     * FINISH_SCAN on scanFinish.
     */
    enum class ScanState {
        START_SCAN,
        FAILURE_SCAN,
        FINISH_SCAN
    }


    /**
     * The de-duplication set is not cleared here, so devices found in an earlier scan stay
     * suppressed unless stopScan ran in between.
     */
    fun startScan(
        scanBuilder: ThingActivatorScanBuilder,
        searchSupportTypeList: List<ThingDeviceActiveModeEnum> = emptyList()
    ) {
        logi("startScan::searchSupportTypeList=${searchSupportTypeList}", TAG)
        mSearchSupportTypeList = searchSupportTypeList
        // 开始查找设备
        mScanKey = ThingActivatorCoreKit.getScanDeviceManager()
            .startScan(scanBuilder, mScanDeviceCallback)
        _mScanState.postValue(ScanState.START_SCAN)
    }

    fun stopScan() {
        logi("stopScan", TAG)
        // The key may already be null if scanFinish ran; the flags and filter are reset either way
        // so the next startScan begins fresh.
        ThingActivatorCoreKit.getScanDeviceManager().stopScan(mScanKey)
        mScanKey = null
        discoverDeviceIdSet.clear()
        mSearchSupportTypeList = emptyList()
        startBt = false
    }
}
