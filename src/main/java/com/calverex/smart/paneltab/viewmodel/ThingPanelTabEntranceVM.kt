package com.calverex.smart.paneltab.viewmodel

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.businessinject.BusinessInjectManager
import com.calverex.smart.sdk.bean.UiInfo

/**
 * The panel tab entrance's state: preloads the panel configuration (ui info) of a device or group,
 * then hands on which panel to show.
 */
class ThingPanelTabEntranceVM : ViewModel() {

    /** The outcome of a step: success, or an error code and message. */
    data class Status(val isSuccess: Boolean, val errorCode: String? = null, val errorMsg: String? = null)

    /** What a preload was asked for. */
    data class PreloadParams(
        val deviceId: String?,
        val groupId: Long,
        val initialParams: Bundle?,
        val contextParams: Bundle?
    )

    data class PreloadResult(
        val params: PreloadParams?,
        val isSuccess: Boolean,
        val errorCode: String? = null,
        val errorMsg: String? = null
    )

    /** The panel to show: its device or group, ui info and start parameters. */
    data class ShiftPanel(val deviceId: String?, val groupId: Long, val uiInfo: UiInfo, val params: Bundle?)

    private val _loadingStatus = MutableLiveData<Boolean>()
    val loadingStatus: LiveData<Boolean> = _loadingStatus

    private val _exceptionStatus = MutableLiveData<Status>()
    val exceptionStatus: LiveData<Status> = _exceptionStatus

    private val _preloadPanelResult = MutableLiveData<PreloadResult>()
    val preloadPanelResult: LiveData<PreloadResult> = _preloadPanelResult

    private val _shiftPanelFrag = MutableLiveData<ShiftPanel>()
    val shiftPanelFrag: LiveData<ShiftPanel> = _shiftPanelFrag

    private var lastPreload: PreloadParams? = null
    private val uiInfos = HashMap<String, UiInfo>()

    private fun key(deviceId: String?, groupId: Long) = deviceId + groupId

    private fun findUiInfo(deviceId: String?, groupId: Long): UiInfo? {
        val cache = BusinessInjectManager.getInstance().deviceCoreCache
        if (deviceId != null) {
            return cache.getDeviceBean(deviceId)?.productBean?.uiInfo
        }
        val productId = cache.getGroupBean(groupId)?.productId ?: return null
        return cache.getProductBean(productId)?.uiInfo
    }

    fun preloadPanel(activity: Activity, deviceId: String?, groupId: Long, initialParams: Bundle?, contextParams: Bundle?) {
        val params = PreloadParams(deviceId, groupId, initialParams, contextParams)
        lastPreload = params
        _loadingStatus.value = true
        val uiInfo = findUiInfo(deviceId, groupId)
        if (uiInfo == null) {
            _preloadPanelResult.value = PreloadResult(params, false, ERROR_NO_PANEL, "no panel for $deviceId/$groupId")
            return
        }
        uiInfos[key(deviceId, groupId)] = uiInfo
        _preloadPanelResult.value = PreloadResult(params, true)
    }

    /** Runs the last preload again; false when there was none. */
    fun preloadRetry(fragment: Fragment): Boolean {
        val params = lastPreload ?: return false
        preloadPanel(fragment.requireActivity(), params.deviceId, params.groupId, params.initialParams, params.contextParams)
        return true
    }

    /** Shows the panel whose configuration was preloaded. */
    fun shiftPanel(deviceId: String?, groupId: Long, initialParams: Bundle?) {
        val uiInfo = uiInfos[key(deviceId, groupId)]
        if (uiInfo == null) {
            _exceptionStatus.value = Status(false, ERROR_NO_PANEL, "panel of $deviceId/$groupId not preloaded")
            return
        }
        _shiftPanelFrag.value = ShiftPanel(deviceId, groupId, uiInfo, initialParams)
    }

    private companion object {
        const val ERROR_NO_PANEL = "1004"
    }
}
