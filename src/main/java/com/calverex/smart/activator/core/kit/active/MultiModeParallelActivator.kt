/*
 * Runs concurrent activation for a batch of multi-mode devices through one parallel activator
 * taken from the core kit when this object is built. start converts the builder's search beans
 * into scan devices and rejects empty input or a non-positive relation id. Then, inside
 * prepareActive's callback, startActive configures the activator, registers parallelListener,
 * appends every collected device and starts configuration. parallelListener turns activator
 * callbacks into limit, error or success events on the listener saved in startActive. resumeActive
 * appends more devices to the running activator, stop(uuid) removes one, and stop() halts
 * everything and clears the collected list.
 */
package com.calverex.smart.activator.core.kit.active

import android.text.TextUtils

import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.activator.core.kit.active.resumeactive.IDeviceActiveResumeExt
import com.calverex.smart.activator.core.kit.active.resumeactive.IDeviceActiveStopExt
import com.calverex.smart.activator.core.kit.active.resumeactive.ThingResumeActiveBuilder
import com.calverex.smart.activator.core.kit.bean.WifiInfoRequestBean
import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveErrorCode
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.core.kit.listener.IThingDeviceActiveListener
import com.calverex.smart.activator.core.kit.listener.IThingPlugPlayListener
import com.calverex.smart.activator.core.kit.utils.logw
import com.calverex.smart.android.ble.api.ConfigErrorBean
import com.calverex.smart.android.ble.api.ScanDeviceBean
import com.calverex.smart.sdk.api.IMultiModeParallelActivator
import com.calverex.smart.sdk.api.IMultiModeParallelExtListener
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.MultiModeActivatorConfig

/**
 * 多模设备并发配网
 */
class MultiModeParallelActivator : BaseDeviceActivator(),
    IDeviceActiveResumeExt, IDeviceActiveStopExt {

    /**
     * Stays null until startActive runs, so any callback that arrives before then is dropped.
     */
    private var listener: IThingDeviceActiveListener? = null

    //并发配网
    private val activator: IMultiModeParallelActivator =
        ThingActivatorDeviceCoreKit.getActivator().newMultiModeParallelActivator()

    /**
     * Filled by start and drained into the activator by startActive.
     */
    private val scanDevices: MutableList<ScanDeviceBean> = mutableListOf()

    /**
     * Registered once per startActive, and it reports through whichever listener startActive saved
     * last.
     */
    private val parallelListener: IMultiModeParallelExtListener =
        object : IMultiModeParallelExtListener {
            override fun onError(
                uuid: String?,
                errorCode: String?,
                errorMsg: String?,
                handler: Any?
            ) {
                logError("onFailure:uuid=$uuid code = $errorCode  msg = $errorMsg , handler = $handler")
                // An activation limit takes precedence: when parseActiveLimit returns a bean, only
                // onActiveLimited fires and no error is sent.
                if (handler is ConfigErrorBean) {
                    val respBean = parseActiveLimit(
                        handler,
                        uuid,
                        ThingDeviceActiveModeEnum.MULT_BLE
                    )
                    respBean?.let {
                        "respBean = $respBean".logw()
                        listener?.onActiveLimited(it)
                        return
                    }
                }
                // Flags a wrong Wi-Fi password when the code text matches; a null errorCode
                // becomes the text "null" and never matches.
                val equals = TextUtils.equals(
                    errorCode.toString(),
                    ThingDeviceActiveErrorCode.WIFI_PASSWORD_ERROR.errorCode
                )
                listener?.onActiveError(
                    buildActiveErrorBean(
                        errorCode.toString(),
                        errorMsg,
                        ThingDeviceActiveModeEnum.MULT_BLE,
                        uuid,
                        equals
                    )
                )

            }

            override fun onStartConfig(uuid: String?) {
                logInfo("onStartConfig : uuid = $uuid")
            }

            // Forwards the device to the saved listener; nothing else here tracks which devices
            // have finished.
            override fun onSuccess(deviceBean: DeviceBean?) {
                logInfo("onSuccess: deviceBean = ${deviceBean?.name}")
                listener?.onActiveSuccess(deviceBean!!)
            }

        }


    override fun stop() {
        logInfo("stop")
        activator.stopConfigWifi()
        // start only adds to this list, so clearing it keeps devices from one run out of the next.
        scanDevices.clear()
        onActiveStopped()
    }

    override fun stop(uuid: String) {
        logInfo("stop --- : uuid = $uuid")
        // Drops a single device from the running activator and leaves the others and scanDevices
        // untouched.
        activator.removeDevice(uuid)
    }

    override fun resumeActive(builder: ThingResumeActiveBuilder) {
        // The devices are appended straight to the activator and are not added to scanDevices, so
        // a later start will not include them.
        builder.discoverDeviceList?.forEach {
            val data = ScanDeviceDataConverter.toDiscoverDeviceData(it) ?: return
            logInfo("resumeActive appendDevice: deivceName = ${data.deviceName} , uuid = ${data.scanDeviceBean?.uuid}")
            activator?.appendDevice(data.scanDeviceBean)
        }
    }

    override fun start(builder: ThingDeviceActiveBuilder) {
        // A missing list fails at once with an invalid-parameter error before any state changes.
        if (builder.meshSearchBeans == null) {
            //没有待配网设备直接返回错误
            builder.listener.onActiveError(
                createActiveErrorBean(
                    ThingDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    "",
                    ThingDeviceActiveModeEnum.MULT_BLE,
                )
            )
            return
        }
        // Beans that cannot be converted, or that have no scan device, are skipped without error.
        builder.meshSearchBeans.forEach {
            ScanDeviceDataConverter.toDiscoverDeviceData(it)?.scanDeviceBean?.let { ele ->
                scanDevices.add(ele)
                logInfo("prepare Active  beacon device: ${ele?.uuid}")
            }
        }
        // A non-null list can still yield no usable devices, and the relation id must be positive
        // because it becomes the gid in the activator config.
        if (scanDevices.isEmpty() || builder.relationId <= 0) {
            builder.listener.onActiveError(
                createActiveErrorBean(
                    ThingDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    "",
                    ThingDeviceActiveModeEnum.MULT_BLE,
                )
            )
            return
        }
        // startActive runs as prepareActive's callback, so the activator is configured and started
        // only if that block is invoked.
        prepareActive(
            builder,
            ThingDeviceActiveModeEnum.MULT_BLE
        ) {
            startActive(builder)
        }
    }

    /**
     * 配置并开始并发配网
     */
    private fun startActive(configBean: ThingDeviceActiveBuilder) {
        listener = configBean.listener

        // timeOut is scaled by 1000; for example, 120 becomes 120000.
        val config = MultiModeActivatorConfig
            .Builder()
            .setTimeout(configBean.timeOut * 1000L)
            .setToken(configBean.token)
            .setGid(configBean.relationId)
            .setExtendsData(configBean.extensions)
            .build()

        // Configuration and listener registration come before the devices are appended and
        // startConfigWifi is called, so callbacks from the start are delivered to
        // parallelListener.
        activator.config(config)

        activator.addMultiModeParallelListener(parallelListener)

        scanDevices.forEach {
            activator.appendDevice(it)
            logInfo("appendDevice: uuid = ${it?.uuid}")
        }

        activator.startConfigWifi()
    }

    override fun requestWifiList(
        requestBean: WifiInfoRequestBean,
        callback: IResultResponse,
    ) {
        // Wi-Fi list requests are only logged, and the callback is never invoked.
        logInfo("not realize ...")
    }

    override fun requestWifiListWithPlugPlay(
        bean: WifiInfoRequestBean?,
        listener: IThingPlugPlayListener?,
        response: IResultResponse?,
    ) {
        // Falls back to the base activator's behaviour unchanged.
        super.requestWifiListWithPlugPlay(bean, listener, response)
    }


}
