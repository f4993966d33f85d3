package com.calverex.smart.activator.search.result.ui.control

import android.text.TextUtils
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.GatewayPropertyBean
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.utils.lowAndRemoveColon
import com.calverex.smart.activator.core.kit.utils.isSameMatterDiscoverDevice
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.d
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.sdk.bean.DeviceBean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class SearchDeviceListPresenter(private val mView: ISearchDeviceListView) {

    private val LOG_4G_PREFIX = "[4G]"

    private var isStartAllDevice: Boolean = false

    private var firstSuccess: Boolean = false

    /**
     * 当前设备状态
     */
    private lateinit var mPlugPlayState: PlugPlayState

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
                    TextUtils.equals(deviceBean.uuid, it.uniqueId) || isSameMatterDiscoverDevice(deviceBean,it.uniqueId);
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
                // && binds tighter than ||, so this means a non-Wi-Fi BlueMesh device or a
                // non-Wi-Fi SigMesh device.
                if (deviceBean.isBlueMesh && !deviceBean.isBlueMeshWifi || deviceBean.isSigMesh && !deviceBean.isSigMeshWifi) {
                    return allData.find {
                        // Mesh sub devices compare the raw mac with scanDeviceBean.uniqueId,
                        // unlike the other branches, which compare lowercased colon-free mac with
                        // uniqueId.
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
                                deviceBean.devId == it.uniqueId || isSameMatterDiscoverDevice(deviceBean, it.uniqueId)
                    }
                }
            }

        }

    }

    class MiniProgramPathException(msg : String = "") : Exception()

    class SupportAutoBindGatewayList(msg : String = "") : Exception()

    /**
     * Each listener path resumes the continuation exactly once.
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
                    // A null or empty path is a failure, so the !! below cannot throw.
                    if(TextUtils.isEmpty(bizResult)){
                        logw("bizResult is null !!!")
                        it.resumeWithException(MiniProgramPathException())
                        return
                    }

                    it.resume(bizResult!!)
                }

            })
    }

    private fun getNextActiveDevice(list: List<ThingDisplayActiveBean>): ThingDisplayActiveBean {
        // Prefer devices that are not 4G fallbacks needing Wi-Fi; use the whole list if there are none
        val nonFallbackList = list.filter { device ->
            !isFallback4GNeedWifi(device)
        }
        val fallback4GPreferred = nonFallbackList.ifEmpty { list }
        // The list must not be empty. If every device is a 4G fallback needing Wi-Fi, the whole
        // list is used, so a candidate always exists.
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
    private fun getPlugPlayActivatedDevice(): DeviceBean? = if (mPlugPlayState is PlugPlayState.Activated) {
        (mPlugPlayState as PlugPlayState.Activated).deviceBean
    } else {
        null
    }

    private fun getSigmeshOrMeshTimeOut(dataList: List<ThingDisplayActiveBean>): Long {
        var timeout = 120L
        if (dataList[0].isSupport(ThingDeviceActiveModeEnum.SIGMESH_SUB)) {
            // dataList must not be empty, and only its first item sets the rate. SIGMESH_SUB adds
            // 30 s per device beyond 3 (5 devices: 120 + 2*30 = 180); others add 15 s per device
            // beyond 5 (9 devices: 120 + 4*15 = 180).
            timeout = 120L + (((dataList.size - 3) * 30).takeIf { dataList.size > 3 } ?: 0)
        } else {
            timeout = 120L + (((dataList.size - 5) * 15).takeIf { dataList.size > 5 } ?: 0)
        }
        // The 600 s cap is reached at 19 SIGMESH_SUB devices (120 + 16*30) or at 37 others (120 +
        // 32*15).
        return timeout.coerceAtMost(600L)
    }

    private suspend fun getSupportAutoBindGatewayList(): List<GatewayPropertyBean>? = suspendCoroutine {
        val gatewayList = SDKOperateManager.getDeviceList().filter {
            (it.hasConfigSigMesh() || it.hasConfigBeacon()) && it.isCloudOnline
        }.map { it.devId }.toList()
        // Returns null without a network call when no cloud-online gateway has SigMesh or Beacon
        // config.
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
                    // An empty server result gives null. A list that filters down to nothing gives
                    // an empty list, not null.
                    if(bizResult.isNullOrEmpty()){
                        loge("List<GatewayPropertyBean> is null !!!")
                        it.resume(null)
                        return
                    }
                    val result = bizResult.filter {
                        // subMaximum is checked for null before blu is read. Only gateways with
                        // auto relation and room for at least one Bluetooth sub device are kept.
                        it.isGwAutoRelation && it.subMaximum != null && it.subMaximum.blu > 0
                    }.toList()
                    logi("support auto relation gateway list is : $result")
                    it.resume(result)
                }
            })
    }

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

            // This scans all available data, not only activatable devices. apply returns the
            // non-null list, so run returns whenever a SIGMESH_SUB device was started.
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

}
