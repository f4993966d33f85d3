package com.calverex.smart.activator.search.result.ui.control

import android.text.TextUtils
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.active.resumeactive.ThingResumeActiveBuilder
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.utils.isSupport4GActive
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel

class SearchDeviceListPresenter(
    private val mView: ISearchDeviceListView,
    private val mSearchActiveViewModel: SearchActiveViewModel
) {

    fun resetZigbeeSub2OldActiveMode(list: List<ThingActivatorScanDeviceBean>) {
        ThingActivatorCoreKit.getActiveManager()
            .changeZigBeeSubToOldModel(list) { }
    }

    private var hasQueriedSsidListShow: Boolean = false
    private var isShowedWifiInput: Boolean = false

    private var needWifiDevice: ThingDisplayActiveBean? = null

    private var isStartAllDevice: Boolean = false

    private var bleWiredDevice: ThingDisplayActiveBean? = null

    private var firstSuccess = false

    /**
     * restart active after choose wifi
     */
    fun restartActiveAfterChooseWifi(clickType: InputWifiClickTypeEnum, ssid: String?, pwd: String?) {
        // Set before the null check, so the query is recorded even when no device is waiting for
        // Wi-Fi.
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
            // A second NOT_FIND_WIFI after the direct failure was handled only resets the state to
            // Idle, so the failure is not reported twice.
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
            // The first listed activator type is taken as the device's active mode, so
            // supprotActivatorTypeList must not be empty.
            mSearchActiveViewModel.cancelActive(needWifiDevice!!.scanDeviceBean.supprotActivatorTypeList[0])
            mView.resetWifiInfo()
            // Marks the flow as skipped so later isClickSkip() checks treat this device as going
            // on without Wi-Fi.
            mView.setClickSkip(true)
            // Flip the other still-processing devices to success alongside the plugPlay device itself.
            settlePendingDevicesAfterPlugPlaySuccess(needWifiDevice)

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
            settlePendingDevicesAfterPlugPlaySuccess(needWifiDevice)

            mSearchActiveViewModel.emitPlugPlayActivatedAsSuccess(plugPlayDeviceBean)
            return
        }

        // Any other click type, or a plugPlay device that doesn't match the current one, takes the
        // normal restart path.
        doRestartActiveAfterChooseWifi(clickType, ssid, pwd)
    }

    fun restartActiveBleWiredDevice(isUseWired: Boolean) {
        if (bleWiredDevice == null) {
            loge("restartActiveBleWiredDevice blueWiredDevice is null")
            return
        }
        logi("restartActiveBleWiredDevice : isUseWired = $isUseWired")
        // The user's choice decides between the BLE_WIRED and BLE_WIFI mode before the device
        // restarts.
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
        // A paused activation takes precedence. needWifiDevice is replaced by the paused device
        // looked up by uuid, so that uuid must be in getAllData() or the !! below throws.
        pauseStateBean?.let { pauseBean ->
            val uniqueId = pauseBean.uuid
            needWifiDevice = mView.getAllData().find { it.uniqueId == uniqueId }
            logd("  restartActiveNeedWifiDevice pausedev:${needWifiDevice})")

            // With an empty ssid, only a MULT_MODE device after skip resumes; every other case
            // cancels the resume.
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
                    // Clears the pause so the same paused device is not resumed again.
                    mSearchActiveViewModel.mActivePauseState.value = null
                    mView.resetWifiInfo()
                    settlePendingDevicesAfterPlugPlaySuccess(needWifiDevice)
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
                // Skip wins over a newly entered ssid.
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
            // Without a pause, this does something only when one device or the start-all flow is
            // waiting for Wi-Fi.
            if (needWifiDevice != null || isStartAllDevice) {
                isShowedWifiInput = true

                if (!hasWifiInfo()) { // has not wifi
                    logd("  restartActiveNeedWifiDevice: not wifi")
                    if (needWifiDevice != null) {
                        logd("needWifiDevice = $needWifiDevice")
                        // After skip, a plug-play device starts without Wi-Fi unless it is a 4G
                        // fallback that still needs Wi-Fi.
                        if (mView.isClickSkip() && needWifiDevice?.isPlugPlay() == true && needWifiDevice?.isFallback4GNeedWifi() != true) {
                            logd("restartActiveNeedWifiDevice  needWifiDevice?.isPlugPlay() == true ")
                            startActiveDevice(needWifiDevice)
                        } else {
                            // devices in retry state keep their current state
                            if (!needWifiDevice!!.isRetryState()) {
                                mView.itemCancelEffect(listOf(needWifiDevice!!))
                            }
                        }
                        // Cleared after handling so a later call does not reuse this device.
                        needWifiDevice = null
                    } else {
                        // In the start-all flow without Wi-Fi, skip also starts plug-play capable
                        // devices. Devices that don't need Wi-Fi always start.
                        if (mView.isClickSkip()) {
                            mView.itemStartEffect(
                                mView.allAvailableData.filter {
                                    it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)
                                        && !it.isFallback4GNeedWifi()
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
        val activeMode = bean.scanDeviceBean.supprotActivatorTypeList[0]
        // The item is shown as processing with its own timeout before the resume request is sent.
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

    fun startActiveByDevice(bean: ThingDisplayActiveBean) {
        with(bean) {
            logi(
                "startActiveByDevice " +
                    "name=$deviceName uniqueId=$uniqueId support4G=${isSupport4GActive(scanDeviceBean)} " +
                    "should4GFirst=${should4GFirst()} fallbackNeedWifi=${isFallback4GNeedWifi()} " +
                    "hasWifiInfo=${hasWifiInfo()} isClickSkip=${mView.isClickSkip()}"
            )
            // A 4G-first device bypasses every Wi-Fi check below.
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
                    // With this precedence, the Wi-Fi input opens only when nothing is searching
                    // and nothing is activating, or when the user click forces it. Otherwise the
                    // device is only marked started and waits.
                    if (!isDeviceSearchingNow() && !hasDeviceActiveNow() || shouldForceOpenWifiInputForUserClick(this)) {
                        // ask for Wi-Fi info, fetching the device's ssid list first when needed
                        val needQuery = needQueryDeviceSsidList(this)
                        logi("startActiveByDevice ssidList queryState: $needQuery ")
                        // Returns without preActive while the ssid list is fetched.
                        if (needQuery) {
                            startFetchDeviceSsid(this)
                            return
                        }
                        // Remembered so the Wi-Fi input result can continue this device.
                        needWifiDevice = this
                        mView.itemStartEffect(listOf(this))
                        openWifiInput(
                            isPnp = isSupport(ThingDeviceActiveModeEnum.MULT_MODE) && !isFallback4GNeedWifi(),
                            is5G = scanDeviceBean.isSupport5G
                        )
                        return
                    }
                    mView.itemStartEffect(listOf(this))
                    // A 4G fallback device stops here without preActive while another device is
                    // busy. Other waiting devices fall through to preActive.
                    if (isFallback4GNeedWifi()) {
                        logi("$LOG_4G_PREFIX retryWaiting4G: other device active, 4G fallback waits uniqueId=$uniqueId")
                        return
                    }
                }
            } else {
                mView.itemStartEffect(listOf(this))
            }
        }
        // Reached by devices that have or don't need Wi-Fi info, by plug-play after skip, and by
        // waiting non-fallback devices.
        preActive(bean)
    }

    /**
     * Starts all addible devices; asks for Wi-Fi info first when some of them need it.
     */
    fun startAllDevice() {
        // Makes restartActiveNeedWifiDevice treat the coming Wi-Fi input as being for all devices,
        // even when needWifiDevice is null.
        isStartAllDevice = true
        var allData = mView.allAvailableData.filter {
            it.isAddible()
        }
        logd("startAllDevice deviceList: ${allData.map { it.deviceName }}")

        val path4GFirstDevice = allData.filter { it.should4GFirst() }
        if (path4GFirstDevice.isNotEmpty()) {
            mView.itemStartEffect(path4GFirstDevice)
            logi("$LOG_4G_PREFIX startAllDevice 4gFirstCount=${path4GFirstDevice.size} " +
                "devices=${path4GFirstDevice.map{it.uniqueId}}")
        }
        // 4G-first devices are already marked started and are removed here, so they never take
        // part in the Wi-Fi input decision.
        allData = allData.filter { !it.should4GFirst() }

        val unFoundWifiDeviceList = allData
            .filter { it.isNeedWifiDevice() }

        val nonFallbackDeivcelist = unFoundWifiDeviceList.filter {
            !it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)
        }
        val blockedFallbackDeivcelist = unFoundWifiDeviceList.filter {
            it.isFallback4GNeedWifi()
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
        if (unFoundWifiDeviceList.isEmpty()) {
            return
        }
        // needWifiDevice is cleared so later Wi-Fi input is handled as the start-all flow rather
        // than for one device.
        needWifiDevice = null
        // The first device needing Wi-Fi stands for the whole list, both for the ssid query and
        // for the 5G flag.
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

}
