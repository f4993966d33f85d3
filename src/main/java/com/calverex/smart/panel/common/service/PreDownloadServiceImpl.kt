/*
 * Starts panel pre-downloads for a small batch of devices. preDownloadDevicePanels keeps only
 * DeviceBean entries and rejects empty lists or lists of more than eight. It then works through
 * the devices in a GlobalScope coroutine, resolving each device's UiInfo through getUiInfo.
 * getUiInfo tries the panel info held by the device instance, then the local copy, and otherwise
 * fetches it through a callback. Only mini-app UI with a non-empty bizClientId is handed to the
 * mini-app preload service as a (bizClientId, devId) pair.
 */
package com.calverex.smart.panel.common.service

import android.util.Pair
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppPreService
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.panel.common.api.PreDownloadService
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.ProductPanelInfoBean
import com.calverex.smart.sdk.bean.UiInfo
import com.calverex.smart.thingmodule_annotation.ThingService
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@ThingService("com.calverex.smart.panel.common.api.PreDownloadService")
class PreDownloadServiceImpl : PreDownloadService() {

    /**
     * Resolved on first use and may be null; thingSmartDeviceInstance below then is null too, and
     * every device resolves to no UiInfo.
     */
    private val devicePlugin by lazy {
        PluginManager.service(IThingDevicePlugin::class.java)
    }

    private val thingSmartDeviceInstance by lazy {
        devicePlugin?.thingSmartDeviceInstance
    }

    private val miniAppPreloadService by lazy {
        MicroServiceManager.getInstance().findServiceByInterface<AbsMiniAppPreService>(AbsMiniAppPreService::class.java.name)
    }

    companion object {
        private const val TAG = "PreDownloadService"
    }

    /**
     * Turns the device instance's callback API into a suspend call. Each path resumes the
     * continuation once: with the found panel info's UiInfo, the fetched UiInfo, or null when no
     * device instance exists or the fetch fails.
     */
    private suspend fun DeviceBean.getUiInfo(): UiInfo? = suspendCoroutine { continuation ->
        val bean = this
        thingSmartDeviceInstance?.let { deviceInstance ->
            val uiInfo = deviceInstance.getDeviceProductPanelInfoBeanByVer(
                bean.productId,
                bean.productVer
            ) ?: deviceInstance.getDeviceProductPanelInfoBeanLocalByVer(
                bean.productId,
                bean.productVer
            )

            if (uiInfo != null) {
                continuation.resume(uiInfo.uiInfo)
                // Leaves the let block so that no fetch is started after the continuation has
                // already resumed.
                return@let
            }

            deviceInstance.getProductPanelInfoBean(
                bean.productId,
                bean.productVer,
                object : IThingDataCallback<ProductPanelInfoBean> {
                    override fun onSuccess(result: ProductPanelInfoBean?) {
                        if (result != null) {
                            // The product bean for the same id and version is stored on the device
                            // before resuming, only when the fetch returned a result.
                            bean.productBean = deviceInstance.getProductBeanByVer(
                                bean.productId,
                                bean.productVer
                            )
                        }
                        continuation.resume(result?.uiInfo)
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        L.e(TAG, "getProductPanelInfoBean error: $errorCode, $errorMessage")
                        // Resuming with null instead of throwing lets the loop move on to the next
                        // device.
                        continuation.resume(null)
                    }
                }
            )
        } ?: continuation.resume(null)
    }

    override fun preDownloadDevicePanels(
        deviceOrGroups: List<Any>,
        panelType: Int
    ) {
        // Group entries and any other objects are dropped here, so they do not count toward the
        // limit below.
        val deviceList = deviceOrGroups.filterIsInstance<DeviceBean>()

        // For example, nine devices mean nothing is preloaded, while three devices mixed with
        // groups pass with a size of three.
        if (deviceList.isEmpty() || deviceList.size > 8) {
            L.w(TAG, "Skipped preDownloadDevicePanels: device list is empty or too many")
            return
        }

        L.i(TAG, "Start preDownloadDevicePanels for ${deviceList.size} devices")

        // The call returns at once; the work is not tied to any caller's lifecycle.
        GlobalScope.launch {
            for (device in deviceList) {
                // Devices are handled one after another, each waiting for its UiInfo; a null
                // result skips that device.
                val uiInfo = device.getUiInfo() ?: continue

                L.d(TAG, "Preloading panel for device ${device.devId} with ui type: ${uiInfo.type}")

                when (uiInfo.type) {
                    "SMART_MINIPG" -> {
                        val bizClientId = uiInfo.bizClientId
                        if (bizClientId.isNullOrEmpty()) continue

                        val params = Pair(uiInfo.bizClientId, device.devId)
                        // Sends one call per device with a single pair; if the mini-app service
                        // was not found, the request is dropped without a log.
                        miniAppPreloadService?.preDownloadMiniAppPanels(listOf(params))
                    }

                    "RN" -> {
                    }

                    else -> Unit
                }
            }
        }
    }
}
