package com.calverex.smart.activator.search.result.ui.control

import android.text.TextUtils
import com.calverex.smart.activator.core.kit.active.resumeactive.ThingResumeActiveBuilder
import com.calverex.smart.activator.core.kit.bean.SuccessDeviceMoreInfoBean
import com.calverex.smart.activator.core.kit.bean.WifiInfoRequestBean
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveErrorCode
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.d
import com.calverex.smart.activator.search.result.util.e
import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.activator.search.result.util.isMultModeFirstActivateSuccess
import com.calverex.smart.activator.search.result.util.setMultModeFirstActivateSuccess
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import com.calverex.smart.activator.ui.kit.analysis.PlugPlayActiveEventTracker
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.sdk.bean.DeviceBean

class SearchDeviceListPresenter(
    private val mSearchActiveViewModel: SearchActiveViewModel,
    private val mView: ISearchDeviceListView,
    var mPlugPlayState: PlugPlayState,
    private val successUuidList: MutableList<String>,
) {
    private var bleWiredDevice: ThingDisplayActiveBean? = null

    private var mPlugPlaySessionDisabled = false

    var needWifiDevice: ThingDisplayActiveBean? = null
    var hasQueriedSsidListShow = false
    var isShowedWifiInput = false
    var isStartAllDevice = false

    private fun startFetchDeviceSsid(bean: ThingDisplayActiveBean) {
        logi("startFetchDeviceSsid name:${bean.deviceName},uuid: ${bean.uniqueId}")

        isShowedWifiInput = true
        needWifiDevice = bean
        // The state drops to Idle before the fetch so a plug-and-play success that arrives later
        // is not matched against a stale session.
        mPlugPlayState = PlugPlayState.Idle

        PlugPlayActiveEventTracker.bindCurrentDevice(
            bean.uniqueId,
            bean.successDevId,
            0,
            bean.isPlugPlay,
            false,
        )

        mView.itemLoadingEffect(listOf(bean))

        // In start-all mode, every addable item is marked as started, but only until the SSID list
        // has been queried once.
        if (isStartAllDevice && !hasQueriedSsidListShow) {
            mView.allAvailableData.filter {
                it.isAddible
            }.also {
                mView.itemStartEffect(it)
            }
        }

        val wifiSupprotActivatorList = bean.scanDeviceBean.supprotActivatorTypeList
        // Index 0 throws if the scan bean lists no activator types, so this method requires a
        // non-empty list; the first entry is the mode used to fetch the SSID list.
        val activator = wifiSupprotActivatorList[0]
        val mACBean = WifiInfoRequestBean(timeout = 20000L, tmpScanDeviceBean = bean.scanDeviceBean, activatorMode = activator)
        // Plug-and-play is used only when the device supports it and this session has not disabled
        // it.
        val isPlugPlay = bean.isPlugPlay && !mPlugPlaySessionDisabled
        mSearchActiveViewModel.fetchDeviceWifiListByActiveMode(activator, bean.uniqueId, mACBean, isPlugPlay, mView.token, object : FetchDeviceSsidCallback(isPlugPlay, this, bean) {})
    }

    fun successLogic(info: Triple<ThingDeviceActiveModeEnum?, DeviceBean, SuccessDeviceMoreInfoBean?>) {
        val (activeViewModel, activeDeviceBean, successDeviceMoreInfoBean) = info
        i("livedata , activeViewModel = $activeViewModel,activeDeviceName = ${activeDeviceBean.name},${activeDeviceBean.nodeId},${activeDeviceBean.uuid},${activeDeviceBean.devId}")

        // This runs before the duplicate check, so the plug-and-play state returns to Idle even
        // when the device is already shown as successful.
        val activePlugPlayBean = plugPlayActivatedDevice
        if (activePlugPlayBean != null && (TextUtils.equals(activePlugPlayBean.devId, activeDeviceBean.devId) || TextUtils.equals(activePlugPlayBean.uuid, activeDeviceBean.uuid))) {
            mPlugPlayState = PlugPlayState.Idle
        }

        // Skip a device that is already shown as successful
        if (mView.successData.any { !it.successDevId.isNullOrEmpty() && TextUtils.equals(it.successDevId, activeDeviceBean.devId) || TextUtils.equals(it.successDevId, activeDeviceBean.uuid) }) {
            e("current device is already success in list!!!,id = ${activeDeviceBean.devId}")
            return
        }

        // A null mode means the success did not come from a local activation (logged as MQTT), so
        // its uuid is recorded in the shared success list.
        if (activeViewModel == null) {
            i("success by mqtt!")
            successUuidList.add(activeDeviceBean.uuid)
        }

        // An existing list item is reused when one matches; otherwise a new item is built from the
        // DeviceBean so the success can still be displayed.
        val scanDeviceBean = getCurrentDataInList(activeDeviceBean, activeViewModel)
        val currentData = scanDeviceBean ?: run {
            i("currendata is new one !")
            ThingDisplayActiveBean(activeDeviceBean)
        }
        refreshMoreGuideInfo(successDeviceMoreInfoBean)
        currentData.successDeviceMoreInfoBean = successDeviceMoreInfoBean

        // Empty or null names and icons never overwrite the values already shown.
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

        // EZ scanning restarts only for multi-mode devices whose wifiEnableState is not 1.
        if (mSearchActiveViewModel.isNeedStartEzScan && currentData.isMultiModeDevice) {
            if (activeDeviceBean.wifiEnableState != 1) {
                startEZScan()
            }
        }
        if (currentData.isMultiModeDevice) {
            // In a batch, the remaining devices are resumed together and the method returns, so
            // goNextDeviceActivate is skipped while the batch keeps running.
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
                if (isUseBatch) {
                    // The first-success flags are set once, on the first batch-mode multi-mode
                    // success whose wifiEnableState is not 1.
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

    fun cancelActiveDevice(bean: ThingDisplayActiveBean) {
        // The 4G flag is cleared even when the device turns out not to be activating.
        if (bean.is4GFirstActivating) {
            bean.is4GFirstActivating = false
        }
        // A device that is not activating only gets the UI cancel; no cancel request is sent and
        // the next device is not started.
        if (!bean.isActiving) {
            logi("cancelActiveDevice : current device is not activing , bean = ${bean.deviceName}, uniqueId = ${bean.uniqueId}")
            mView.itemCancelEffect(arrayListOf(bean))
            return
        }
        // The first listed mode is used, but LIGHTNING takes priority whenever it is listed.
        var activeMode = bean.scanDeviceBean.supprotActivatorTypeList[0]
        logi(" ---- cancelActiveDevice : activeMode = $activeMode ")
        if (bean.scanDeviceBean.supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.LIGHTNING)) {
            activeMode = ThingDeviceActiveModeEnum.LIGHTNING
        }
        // MULT_BLE is cancelled per uniqueId before the mode dispatch, then the next device
        // starts.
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
                // cancelActive is called here with only the mode, so with more than one device in
                // that mode a dialog is shown instead.
                getAllTypeDevice(activeMode).also { meshSubList ->
                    if (meshSubList.size > 1) {
                        showMeshCancelDialog(bean.deviceName, meshSubList, activeMode)
                    } else {
                        mView.itemCancelEffect(meshSubList)
                        mSearchActiveViewModel.cancelActive(activeMode)
                    }
                }
            }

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
                // EZ scanning restarts only once no device of this mode is left waiting or
                // activating.
                if (mSearchActiveViewModel.isNeedStartEzScan) {
                    val deviceList = getAllTypeDevice(activeMode).filter {
                        it.isActivatable || it.isActiving
                    }
                    if (deviceList.isEmpty()) {
                        startEZScan()
                    }
                }
            }

            ThingDeviceActiveModeEnum.BLE_WIRED -> {
                bleWiredDevice = null
                // A wired BLE device that already failed goes back to retry with its chosen mode
                // cleared, so a new mode can be picked.
                if (!bean.errorMsg.isNullOrEmpty()) {
                    bean.selectedActiveModeEnum = null
                    mView.itemRetryEffect(arrayListOf(bean))
                } else {
                    mView.itemCancelEffect(arrayListOf(bean))
                }
            }

            ThingDeviceActiveModeEnum.MESH_SUB -> {
                // A mesh sub-device that has not started yet only needs the UI cancel, so nothing
                // is sent and the next device is not started.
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

            // Sub-devices cannot be cancelled, and returning here also skips goNextDeviceActivate.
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
                // Zigbee sub-devices can be cancelled only when the gateway supports
                // plug-and-play; otherwise the item is left unchanged.
                if (gatewayIsSupportPlugPlay) {
                    mView.itemCancelEffect(arrayListOf(bean))
                    mSearchActiveViewModel.cancelActive(activeMode)
                } else {
                    d("zigbee by sub devices cannot cancel active !")
                    return
                }
            }

            // Matter cancellation goes through a confirmation dialog, but the next device is still
            // started below.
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

    fun cancelResumeActiveDevice(bean: ThingDisplayActiveBean) {
        logd("pause cancelResumeActiveDevice:${bean.deviceState}")
        val resumeStateBean = mSearchActiveViewModel.mActivePauseState.value
        // Error text is assigned only at config stage 2, where the pause status is matched against
        // the known router and password codes, with timeout as the fallback.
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
            // A null status is stored as the string "null".
            bean.errorCode = mSearchActiveViewModel.mActivePauseState.value?.status.toString()
            // Status 3 cancels plug-and-play items and offers retry for others; any other status
            // at this stage marks the item as failed.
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

        // The cancel is sent by the first listed mode, whatever the config stage.
        val activeModeList = bean.scanDeviceBean.supprotActivatorTypeList[0]
        mSearchActiveViewModel.cancelActive(activeModeList)
        // The pause state is cleared so a later cancel does not reuse this status.
        mSearchActiveViewModel.mActivePauseState.value = null

        goNextDeviceActivate()
    }
}
