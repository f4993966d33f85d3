package com.calverex.smart.activator.search.result.ui.control

import android.text.TextUtils
import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.activator.core.kit.active.resumeactive.ThingResumeActiveBuilder
import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.utils.isSupport4GActive
import com.calverex.smart.activator.core.kit.utils.isSupportObtainWifiListBeforeActive
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.plug.api.enums.ThingDeviceStateEnum
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.d
import com.calverex.smart.activator.search.result.util.e
import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.activator.search.result.util.w
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import com.calverex.smart.activator.ui.kit.utils.DynmicConfigManager
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.network.ThingSmartNetWork
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.bean.BlueMeshBean
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.SigMeshBean

class SearchDeviceListPresenter(
    internal val mSearchActiveViewModel: SearchActiveViewModel,
    internal val mView: ISearchDeviceListView
) {

    private var bleWiredDevice: ThingDisplayActiveBean? = null

    private var hasQueriedSsidList = false

    internal var isShowedWifiInput = false

    internal var isStartAllDevice = false

    internal val LOG_4G_PREFIX: String

    /**
     * True only for a single-BLE device with no parent, protocolAttribute <= 0, not shared and
     * devAttribute bit 8 clear. The capability checks below can still rule it out.
     */
    private fun DeviceBean.isSubBleDevice(): Boolean {
        // 设备是单蓝牙设备，并且没有parentId，protocolAtt 小于等于0，不是分享的设备
        if (isSingleBle && TextUtils.isEmpty(parentDevId) && protocolAttribute <= 0 && !isShare && devAttribute and (0x1L shl 8) == 0L) {
            if (deviceBizPropBean != null) {
                if (!TextUtils.isEmpty(deviceBizPropBean.bluetoothCapability)) {
                    // bluetoothCapability is parsed as hex, so a non-hex string throws here. For
                    // example, "1000" is 4096, and 4096 shr 11 and 3 == 2, so the device is
                    // excluded.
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
            // Also requires baseAttribute bit 5 clear and meta not marking bluetoothSupportLan as
            // 1. A null meta passes.
            return baseAttribute shr 5 and 1 == 0L && (meta == null || meta["bluetoothSupportLan"] != 1)
        }
        return false
    }

    /**
     * The preference defaults to true, so batch pairing follows the network switch until the user
     * turns it off.
     */
    private fun isUseBatch() = ThingSmartNetWork.isUseBatchPair() && PreferencesUtil.getBoolean("default_active_device", true)

    private fun logd(info: String?) {
        d(info)
    }

    internal fun loge(info: String?) {
        e(info)
    }

    internal fun logi(info: String?) {
        i(info)
    }

    private fun logw(info: String?) {
        w(info)
    }

    /**
     * Answers true at most once per presenter, because hasQueriedSsidList is set on the first true
     * result.
     */
    private fun needQueryDeviceSsidList(thingDisplayActiveBean: ThingDisplayActiveBean): Boolean {
        if (!DynmicConfigManager.enableWifiQueryBeforeActivator()
            || !thingDisplayActiveBean.isNeedWifiDevice || hasQueriedSsidList
        ) return false
        // Only devices that may need Wi-Fi are counted: those without 4G activation, or whose 4G
        // fallback needs Wi-Fi. A bean not in this list gets -1 and is never queried.
        val index = mView.allData.filter {
            val supportiveWifi =
                !isSupport4GActive(it.scanDeviceBean) || it.isFallback4GNeedWifi()
            supportiveWifi
        }.indexOf(thingDisplayActiveBean)
        val cachePwd =
            ThingSecurityPreferenceGlobalUtil.getString("THING_WIFI_PASSWD" + Wifi.getCurrentSsid())
        // The query runs only for the first such device, and only when no password is cached for
        // the current SSID.
        if (index == 0 && isSupportObtainWifiListBeforeActive(thingDisplayActiveBean.scanDeviceBean) && (cachePwd == null || cachePwd.isEmpty())) {
            hasQueriedSsidList = true
            return true
        }
        return false
    }

    internal fun openWifiInput(isPnp: Boolean, is5G: Boolean = false) {
        // The flag is set before the request so callers can tell the input was already shown.
        isShowedWifiInput = true
        mView.requestWifiInfo(isPnp, is5G)
    }

    private fun preActive(bean: ThingDisplayActiveBean) {
        logi("--- start - preActive --- ")
        // The gateway dialog takes precedence, and activation does not start here.
        if (bean.isNeedShowGatewayDialog()) {
            showMatterGatewayDialog(bean)
            return
        }
        // This block has no return, so a SIGMESH_SUB bean also goes through the general checks
        // below.
        if (bean.isSupport(ThingDeviceActiveModeEnum.SIGMESH_SUB)) {
            val list = getAllTypeDevice(ThingDeviceActiveModeEnum.SIGMESH_SUB)
                .filter { it.isActivatable || it.isAddible }
            mView.itemStartEffect(list)
            if (isSigmeshSubActiving()) {
                realActiveDevice(bean, ThingDeviceActiveBuilder())
            }
        }


        // Beans that are already activating, succeeded or failed are not started again.
        if (!bean.isActiving && !bean.isActiveSuccess && bean.deviceState != ThingDeviceStateEnum.DEVICE_FAIL_STATE) {
            i("presenter --- startActiveDevice : $bean")
            recordFirstBleWifiSuccess()

            if (isUseBatch() && bean.isMultiModeDevice && getFirstSuccess()) {
                if (hasDeviceActiveNowWithoutMulti()) {
                    i("has syncDevice (without multi) activing !!!," + bean.deviceName)
                    return
                }
                //取已扫描到并且没配网成功的设备
                val batchMultiConfigList = getRemainingBatchMultiDevice()
                i("append scan batchMultiConfigList:${batchMultiConfigList.joinToString(",")}")
                if (batchMultiConfigList.isNotEmpty()) {
                    if (mSearchActiveViewModel.isMutilModeBatchActiving()) {
                        // A running multi-mode batch is extended with the remaining devices
                        // instead of starting a new one.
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

                // MULT_BLE is skipped when the bean should try 4G first.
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

            if (bean.isASyncDevice && (hasDeviceActiveNow() || isDeviceSearchingNow())) {
                i("has syncDevice activing or searching now !!!," + bean.deviceName)
                return
            }

            // 需要选择蓝牙配网方式
            if (bean.isSupport(ThingDeviceActiveModeEnum.BLE_WIRED) && bean.selectedActiveModeEnum == null && bleWiredDevice == null) {
                bleWiredDevice = bean
                mView.chooseBleWiredConnectType()
                return
            }

            // 网关支持pnp且已有设备在激活时，不启动zigbee子设备
            if (bean.isSupport(ThingDeviceActiveModeEnum.ZIGBEE_SUB) && !bean.isSupport(
                    ThingDeviceActiveModeEnum.SUB
                ) && getGatewayIsSupportPlugPlay() && hasDeviceActiveNow()
            ) {
                d("has syncDevice activing !!!," + bean.deviceName)
                return
            }

            // 已有 WN 设备正在激活时，不再启动
            if (bean.isSupport(ThingDeviceActiveModeEnum.WN)) {
                // forEach is inline, so this return leaves preActive and not just the lambda.
                getAllTypeDevice(ThingDeviceActiveModeEnum.WN).forEach {
                    if (it.isActiving) {
                        return
                    }
                }
            }
            if (bean.isSigMeshSubOrMeshSubOrMeshGW) {
                if (bean.isSupport(ThingDeviceActiveModeEnum.SIGMESH_SUB)) {
                    // The mesh network must exist before activation, so activation starts only in
                    // onSuccess. An error marks the bean failed.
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

    private fun promote4GWaitingDualModeDevices(logTag: String) {
        // Does nothing until all devices have been started.
        if (!isStartAllDevice) {
            return
        }
        // Picks devices still in the add state that need Wi-Fi and have no 4G fallback needing
        // Wi-Fi.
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
}
