/*
 * Runs Bluetooth-assisted activation for devices that go online through Wi-Fi or a CAT1 (4G) link.
 * It lists the Wi-Fi networks a device can see, starts activation through the multi-mode
 * activator, and turns the activator's callbacks into calls on the builder's listener. start
 * checks the builder, resolves the SDK scan bean through DiscoverHelper and decides which branch
 * to take. It then hands realActivate to runActive, and realActivate starts either the CAT1 or the
 * Wi-Fi activator. deviceUuid and shouldUse4GActive are shared state: the query and start methods
 * set them, logging and error building read them, and stop uses deviceUuid to halt the activator
 * before clearing the 4G flag.
 */
package com.calverex.smart.activator.core.kit.active

import android.text.TextUtils
import com.calverex.sdk.os.ThingOSActivator
import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.activator.core.kit.active.resumeactive.IDeviceActiveResumeExt
import com.calverex.smart.activator.core.kit.active.resumeactive.ThingResumeActiveBuilder
import com.calverex.smart.activator.core.kit.bean.ThingActivatorPauseStateBean
import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.core.kit.bean.WifiInfoRequestBean
import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveErrorCode
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.core.kit.listener.IThingDeviceStatePauseActiveListener
import com.calverex.smart.activator.core.kit.listener.IThingPlugPlayListener
import com.calverex.smart.activator.core.kit.utils.isSupport4GActive
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.android.ble.api.ConfigErrorBean
import com.calverex.smart.android.ble.api.WiFiInfo
import com.calverex.smart.android.ble.bean.QueryWifiSetting
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.api.IExtMultiModeActivatorListener
import com.calverex.smart.sdk.api.IMultiModeActivatorListener
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.MultiModeActivatorBean
import com.calverex.smart.sdk.bean.MultiModeQueryBuilder
import com.calverex.smart.sdk.bean.PauseStateData
import com.calverex.smart.sdk.bean.ResumeActivatorBean
import com.calverex.smart.sdk.enums.MultiModeNetType

class BleWifiActiveUseCase : BaseActiveUseCase(), IDeviceActiveResumeExt {
    /**
     * Several methods overwrite this: start, requestWifiListWithPlugPlay and
     * queryDeviceConfigState2. queryWifiListByBle falls back to it when the request has no uuid,
     * and stop uses it to halt the activator.
     */
    private var deviceUuid: String? = null
    /**
     * start decides this once per run and realActivate reads it to pick the CAT1 branch; stop
     * resets it to false.
     */
    private var shouldUse4GActive = false

    companion object {
        /**
         * Phase-one timeout in milliseconds (60 s), copied unchanged into every
         * MultiModeActivatorBean built by realActivate.
         */
        private const val PHASE1_TIMEOUT_DEFAULT = 60000L
    }

    /**
     * A null or empty input gives an empty list rather than null, so the success callback never
     * receives null from this path.
     */
    private fun convertWifiList(wifiList: List<WiFiInfo>?) =
        wifiList?.takeIf { it.isNotEmpty() }?.map {
            ThingActiveWifiInfoBean(it.ssid, it.rssi, it.sec)
        } ?: emptyList()

    /**
     * Converts scan results through the owning use case and replaces a null error code or message
     * with an empty string.
     */
    private class QueryWifiListCallback(
        private val callback: IResultResponse,
        private val owner: BleWifiActiveUseCase
    ) : IThingResultCallback<List<WiFiInfo>> {

        override fun onSuccess(result: List<WiFiInfo>?) {
            callback.onSuccess(owner.convertWifiList(result))
        }

        override fun onError(errorCode: String?, errorMessage: String?) {
            callback.onError(errorCode.orEmpty(), errorMessage.orEmpty())
        }
    }

    /**
     * Unlike QueryWifiListCallback, this passes the raw WiFiInfo list through unconverted, and the
     * list may be null.
     */
    private class DeviceConfigStateCallback(
        private val callback: IResultResponse
    ) : IThingResultCallback<List<WiFiInfo>> {

        override fun onSuccess(result: List<WiFiInfo>?) {
            callback.onSuccess(result)
        }

        override fun onError(errorCode: String?, errorMessage: String?) {
            callback.onError(errorCode.orEmpty(), errorMessage.orEmpty())
        }
    }

    /**
     * 上报添加失败：handle 为 ConfigErrorBean 且可解析出限流信息时回调限流，其余走通用错误。
     */
    private fun reportActiveFailure(
        code: Int,
        msg: String?,
        handle: Any?,
        b: ThingDeviceActiveBuilder,
        logTag: String,
        isCanRetry: Boolean,
    ) {
        logWarn("$logTag onFailure uuid=$deviceUuid code=$code msg=$msg")
        if (handle is ConfigErrorBean) {
            // onActiveLimited ends reporting only when parseLimitBean returns non-null. A
            // ConfigErrorBean that yields null falls through to the generic error.
            val limitBean = parseLimitBean(handle, deviceUuid, ThingDeviceActiveModeEnum.BLE_WIFI)
            if (limitBean != null) {
                b.listener.onActiveLimited(limitBean)
                return
            }
        }
        // isCanRetry comes from the caller. The CAT1 branch passes true for every failure, while
        // the Wi-Fi branch passes true only for the Wi-Fi password error code.
        b.listener.onActiveError(
            buildActiveError(code.toString(), msg, ThingDeviceActiveModeEnum.BLE_WIFI, deviceUuid, isCanRetry)
        )
    }

    /**
     * The route depends only on whether scanDeviceBean is present. queryDeviceConfigState2
     * dereferences it with !!, so this check is that method's precondition.
     */
    override fun requestWifiList(
        requestBean: WifiInfoRequestBean, callback: IResultResponse
    ) {
        // 已有 ScanDeviceBean 时通过 queryDeviceConfigState 查询
        if (requestBean.scanDeviceBean != null) {
            queryDeviceConfigState2(requestBean, callback)
            return
        }
        // 否则通过蓝牙查询 WiFi 列表
        queryWifiListByBle(requestBean, callback)
    }

    override fun requestWifiListWithPlugPlay(
        requestBean: WifiInfoRequestBean,
        plugPlayListener: IThingPlugPlayListener?,
        callback: IResultResponse,
    ) {
        val targetScanBean = requestBean.scanDeviceBean
        // 仅当有 scanDeviceBean 且 token 非空时走免蓝配路径，否则降级到标准路径。
        if (targetScanBean == null || TextUtils.isEmpty(requestBean.token)) {
            logInfo("requestWifiListWithPlugPlay fallback to legacy: scanDeviceBean=${targetScanBean != null}, tokenEmpty=${TextUtils.isEmpty(requestBean.token)}")
            requestWifiList(requestBean, callback)
            return
        }
        // Even with a scan bean and a token, this path needs the SDK scan bean that DiscoverHelper
        // resolves. If none resolves, the request falls back to the standard path.
        val sdkScanDeviceBean = DiscoverHelper.instance.discover(targetScanBean)?.scanDeviceBean
        if (sdkScanDeviceBean == null) {
            logWarn("requestWifiListWithPlugPlay no sdk ScanDeviceBean, fallback")
            requestWifiList(requestBean, callback)
            return
        }
        // Recorded so that a later stop can halt the activator for this device.
        deviceUuid = requestBean.scanDeviceBean?.uniqueId
        val builder = MultiModeQueryBuilder.Builder()
        builder.setHomeId(requestBean.spaceId)
        builder.setTimeout(requestBean.timeout)
        builder.setScanDeviceBean(sdkScanDeviceBean)
        builder.setToken(requestBean.token)
        // Asks the SDK to activate the device as part of the query; queryDeviceConfigState2 does
        // not set this.
        builder.setNeedActive(true)
        // 透传 SDK 中间态
        builder.setPlugPlayListener { deviceBean, code, msg, isCanRetry ->
            logInfo("plugPlay middle state: code=$code,msg=$msg,deviceBean=${deviceBean?.devId}")
            // Intermediate states are forwarded only when a plug-play listener was supplied;
            // otherwise they are just logged.
            plugPlayListener?.onPlugPlayDeviceReceived(deviceBean, code, msg, isCanRetry)
        }
        val queryBean = builder.build()
        logInfo("requestWifiListWithPlugPlay start uuid=$deviceUuid spaceId=${requestBean.spaceId}")
        ThingOSActivator.activator().newMultiModeActivator()
            .connectAndQueryWifiList(queryBean, object : IThingResultCallback<List<WiFiInfo>> {
                override fun onSuccess(result: List<WiFiInfo>?) {
                    // Entries built here pass a fourth argument of 1, which convertWifiList does
                    // not pass. A null result becomes an empty list.
                    val list = result?.map {
                        ThingActiveWifiInfoBean(it.ssid, it.rssi, it.sec, 1)
                    } ?: emptyList()
                    logInfo("requestWifiListWithPlugPlay onSuccess size=${list.size}")
                    callback.onSuccess(list)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    logWarn("requestWifiListWithPlugPlay onError code=$errorCode,msg=$errorMessage")
                    // Unlike the callback adapter classes, this passes a null code or message on
                    // unchanged.
                    callback.onError(errorCode, errorMessage)
                }
            })
    }

    /**
     * Copies the resume type, uuid, SSID and password into a ResumeActivatorBean and hands it to a
     * new multi-mode activator. The returned value is only logged, and no listener is notified
     * here.
     */
    override fun resumeActive(resumeActiveBean: ThingResumeActiveBuilder) {
        val resumeBean = ResumeActivatorBean.Builder()
            .setResumeType(resumeActiveBean.resumeType)
            .setUuid(resumeActiveBean.uuid)
            .setSsid(resumeActiveBean.ssid)
            .setPassword(resumeActiveBean.pwd).build()
        val resumeActivator = ThingActivatorDeviceCoreKit.activator.newMultiModeActivator().resumeActivator(resumeBean)
        logInfo("resumeActive--result:$resumeActivator")
    }

    override fun start(builder: ThingDeviceActiveBuilder) {
        val staticIpConfig = builder.staticIpConfig
        val scanBean = builder.thingActivatorScanDeviceBean
        // A missing scan bean or a relationId of zero or less fails immediately with
        // INVALID_PARAMETER, before deviceUuid is set.
        if (scanBean == null || builder.relationId <= 0) {
            builder.listener.onActiveError(buildActiveError(
                ThingDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                "",
                ThingDeviceActiveModeEnum.BLE_WIFI
            ))
            return
        }
        deviceUuid = scanBean.uniqueId
        // The kit's scan bean must resolve to an SDK bean. The resolved bean is stored on
        // builder.scanDeviceBean, and realActivate reads its identity fields from there.
        val sdkBean = DiscoverHelper.instance.discover(scanBean)
        if (sdkBean == null) {
            builder.listener.onActiveError(buildActiveError(
                ThingDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                "",
                ThingDeviceActiveModeEnum.BLE_WIFI
            ))
            return
        }
        builder.scanDeviceBean = sdkBean.scanDeviceBean

        // 设备支持 4G、扩展参数开启 4G 优先、未配置静态 IP 且 SSID 为空时走 4G 激活
        val support4G = isSupport4GActive(scanBean)
        // Only an actual Boolean true counts. A string "true", any other type or a missing key
        // gives false.
        val ext4GFirstFlag = (builder.extensions?.get("ble_wifi_4g_first") as? Boolean) == true
        // Example: a 4G-capable device with the flag set, no static IP and an empty SSID gives
        // true. The same device with any SSID gives false and takes the Wi-Fi branch.
        shouldUse4GActive = support4G && ext4GFirstFlag
                && staticIpConfig == null
                && builder.ssid.isNullOrEmpty()
        logInfo("[4G_ACTIVE] start uuid=$deviceUuid support4G=$support4G ext4GFirstFlag=$ext4GFirstFlag staticIp=${staticIpConfig != null} ssidEmpty=${builder.ssid.isNullOrEmpty()} shouldUse4GActive=$shouldUse4GActive")
        // Without the 4G branch, the Wi-Fi branch needs either an SSID or a static IP config; with
        // neither, start fails with INVALID_PARAMETER.
        if (!shouldUse4GActive && staticIpConfig == null && builder.ssid.isNullOrEmpty()) {
            logWarn("[4G_ACTIVE] start invalid wifi params uuid=$deviceUuid shouldUse4GActive=$shouldUse4GActive")
            builder.listener.onActiveError(buildActiveError(
                ThingDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                "",
                ThingDeviceActiveModeEnum.BLE_WIFI
            ))
            return
        }

        // A null password becomes empty before realActivate copies it into the activator bean.
        if (builder.password == null) {
            builder.password = ""
        }
        // realActivate runs as the block given to runActive. It depends on builder.scanDeviceBean
        // and shouldUse4GActive having been set above.
        runActive(builder, ThingDeviceActiveModeEnum.BLE_WIFI) {
            realActivate(builder)
        }
    }

    override fun stop() {
        // Skipped when no device was recorded, so calling stop before any start or query only
        // resets the flag and calls release.
        if (!TextUtils.isEmpty(deviceUuid)) {
            logi(
                "[4G_ACTIVE] stopMultModeActivator uuid=$deviceUuid shouldUse4GActive=$shouldUse4GActive",
                "MultModeActivateUseCase"
            )
            ThingActivatorDeviceCoreKit.activator.newMultiModeActivator().stopActivator(deviceUuid)
        }
        shouldUse4GActive = false
        release()
    }

    /**
     * 标准蓝牙配网：通过蓝牙读取设备支持的 WiFi 列表。
     */
    private fun queryWifiListByBle(
        requestBean: WifiInfoRequestBean, callback: IResultResponse
    ) {
        // An empty uuid in the request falls back to the deviceUuid left by an earlier call, which
        // may still be null.
        val queryWifiSetting = QueryWifiSetting.Builder().setSize(requestBean.size)
            .setTimeout(requestBean.timeout).setUuid(if (requestBean.uuid.isEmpty()) deviceUuid else requestBean.uuid)
            .build()
        ThingActivatorDeviceCoreKit.bleManager.queryWifiListForDeviceScan(queryWifiSetting, QueryWifiListCallback(callback, this))
    }

    /**
     * 激活成功回调的统一处理。
     * 标准路径与 4G 路径激活成功的业务逻辑相同，仅日志前缀不同。
     */
    private fun handleActiveSuccess(
        deviceBean: DeviceBean?,
        builder: ThingDeviceActiveBuilder,
        logPrefix: String
    ) {
        // A null device bean is dropped without notice: neither success nor error reaches the
        // listener.
        if (deviceBean == null) return
        logInfo("$logPrefix onSuccess device=${deviceBean.name} uuid=$deviceUuid")
        builder.listener.onActiveSuccess(
            ActiveResultFactory.create(deviceBean, deviceUuid)
        )
    }

    /**
     * 4G 激活分支：清空 SSID/PWD，将 netLinkType 设为 CAT1 后调用 startActivator。
     */
    private fun start4GActivator(
        mmab: MultiModeActivatorBean,
        b: ThingDeviceActiveBuilder,
    ) {
        mmab.ssid = ""
        mmab.pwd = ""
        mmab.netLinkType = MultiModeNetType.CAT1
        logInfo("[4G_ACTIVE] start4GActivator uuid=$deviceUuid ")
        // The CAT1 branch uses the plain listener, so pause-state callbacks are not forwarded on
        // this branch.
        ThingActivatorDeviceCoreKit.activator.newMultiModeActivator().startActivator(mmab, object : IMultiModeActivatorListener {
            override fun onFailure(code: Int, msg: String?, handle: Any?) {
                reportActiveFailure(code, msg, handle, b, "[4G_ACTIVE]", true)
            }

            override fun onSuccess(deviceBean: DeviceBean?) {
                handleActiveSuccess(deviceBean, b, "[4G_ACTIVE]")
            }
        })
    }

    /**
     * 判断当前激活模式是否为非标准蓝牙添加。
     */
    private fun isNonBleWifiMode(builder: ThingDeviceActiveBuilder): Boolean {
        // BLE_WIFI gives false; any other mode makes realActivate set bleActive to true.
        return builder.activeModel != ThingDeviceActiveModeEnum.BLE_WIFI
    }

    /**
     * Called only when scanDeviceBean is non-null. If DiscoverHelper resolves nothing, a null scan
     * bean is still passed to the query builder.
     */
    private fun queryDeviceConfigState2(requestBean: WifiInfoRequestBean, callback: IResultResponse) {
        val builder = MultiModeQueryBuilder.Builder().apply {
            setHomeId(requestBean.spaceId)
            setTimeout(requestBean.timeout)
            setScanDeviceBean(DiscoverHelper.instance.discover(requestBean.scanDeviceBean!!)?.scanDeviceBean)
        }
        val queryBean = builder.build()
        deviceUuid = requestBean.scanDeviceBean?.uniqueId
        ThingOSActivator.activator().newMultiModeActivator().queryDeviceConfigState(
            queryBean, DeviceConfigStateCallback(callback)
        )
    }

    private fun realActivate(builder: ThingDeviceActiveBuilder) {
        // Identity fields come from the SDK scan bean that start stored on the builder.
        val mmab = MultiModeActivatorBean().apply {
            deviceType = builder.scanDeviceBean.deviceType
            uuid = builder.scanDeviceBean.uuid
            address = builder.scanDeviceBean.address
            mac = builder.scanDeviceBean.mac
            token = builder.token
            productId = builder.scanDeviceBean.productId
            flag = builder.scanDeviceBean.flag
            homeId = builder.relationId
            phase1Timeout = PHASE1_TIMEOUT_DEFAULT
            // timeOut is in seconds; for example, 120 becomes 120000 ms.
            timeout = builder.timeOut * 1000L
            bleActive = isNonBleWifiMode(builder)
            setExtendsData(builder.extensions)
        }
        // Static IP fields are copied only when a config exists. The CAT1 branch overrides only
        // SSID, password and link type, so these fields reach it as well.
        builder.staticIpConfig?.apply {
            mmab.ip = ipAddress
            mmab.gateway = gateway
            mmab.subnetMask = mask
            mmab.dns = dns
        }
        logInfo("realActivate: deviceBean uuid: $deviceUuid,name：${builder.scanDeviceBean.name}")
        // 4G 激活分支
        if (shouldUse4GActive) {
            logInfo("[4G_ACTIVE] realActivate branch=cat1 uuid=$deviceUuid")
            start4GActivator(mmab, builder)
            return
        }
        // Wi-Fi branch: the SSID and the password, normalised in start, are copied in only after
        // the 4G check.
        mmab.ssid = builder.ssid
        mmab.pwd = builder.password
        logInfo("[4G_ACTIVE] realActivate branch=normal uuid=$deviceUuid ssidEmpty=${mmab.ssid.isNullOrEmpty()}")
        ThingActivatorDeviceCoreKit.activator.newMultiModeActivator().startActivator(mmab, object : IExtMultiModeActivatorListener {
            // Pause states reach the caller only if the listener implements
            // IThingDeviceStatePauseActiveListener and the data is non-null; otherwise they are
            // just logged.
            override fun onActivatorStatePauseCallback(pauseStateData: PauseStateData?) {
                logInfo("onActivatorStatePauseCallback: configStage = ${pauseStateData?.configStage}  status =  ${pauseStateData?.status}")
                val listener = builder.listener
                if (listener is IThingDeviceStatePauseActiveListener) {
                    pauseStateData?.apply {
                        listener.onActivatorStatePauseCallback(
                            ThingActivatorPauseStateBean(
                                uuid, configStage, status
                            )
                        )
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?, handle: Any?) {
                // The Int code is compared as a string, so only a code equal to
                // WIFI_PASSWORD_ERROR marks the failure as retryable.
                reportActiveFailure(
                    code, msg, handle, builder, "normal",
                    isCanRetry = TextUtils.equals(
                        code.toString(),
                        ThingDeviceActiveErrorCode.WIFI_PASSWORD_ERROR.errorCode
                    )
                )
            }

            override fun onSuccess(deviceBean: DeviceBean?) {
                handleActiveSuccess(deviceBean, builder, "normal")
            }
        })
    }
}
