/*
 * Receives the first Wi-Fi list fetched when activation starts. It settles whether PlugPlay stays
 * enabled for the session, reports the scan result, and then either restarts activation as Wi-Fi
 * not found or opens the Wi-Fi chooser. The chooser gets the converted list, whether the device
 * supports MULT_MODE, and whether the PlugPlay-activated device matches the current one.
 */
package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.activator.ui.kit.analysis.PlugPlayActiveEventTracker
import com.calverex.smart.sdk.bean.WiFiScanResult

internal class StartFetchDeviceSsidCallback(
    private val enablePlugPlay: Boolean,
    private val presenter: SearchDeviceListPresenter,
    private val displayActiveBean: ThingDisplayActiveBean,
) : (MutableList<ThingActiveWifiInfoBean>) -> Unit {

    override fun invoke(value: MutableList<ThingActiveWifiInfoBean>) {
        i("showWifiLiveData update $value")
        // PP 启用时，首次 wifi 列表返回若仍未处于 PlugPlayState.Activated，则本会话禁用 PlugPlay
        if (enablePlugPlay && !presenter.mPlugPlayFirstQueryDecided) {
            // The flag is set before the state check, so only the first PP-enabled list can
            // disable PlugPlay. If Activated arrives after that list, PlugPlay has already been
            // disabled for the session.
            presenter.mPlugPlayFirstQueryDecided = true
            if (presenter.mPlugPlayState !is SearchDeviceListPresenter.PlugPlayState.Activated) {
                presenter.disablePlugPlayForSession("first PP-enabled wifi list returned without PlugPlayState.Activated (state=${presenter.mPlugPlayState})")
            }
        }
        // 上报 wifi 列表扫描结果
        PlugPlayActiveEventTracker.trackWifiListScanResult(
            "initial",
            value.isNotEmpty(),
            value.size,
            if (value.isEmpty()) "0" else null,
            if (value.isEmpty()) "wifi_list_empty" else null,
        )
        // An empty list stops here with NOT_FIND_WIFI and two empty strings, so openWifiChoose is
        // never reached.
        if (value.isEmpty()) {
            presenter.restartActiveAfterChooseWifi(InputWifiClickTypeEnum.NOT_FIND_WIFI, "", "")
            return
        }
        val data = mutableListOf<WiFiScanResult>()
        for (wiFiInfo in value) {
            // Uses the same conversion as the refresh path: ssid is passed twice and both middle
            // numbers are 1.
            data.add(WiFiScanResult(wiFiInfo.sec, wiFiInfo.ssid, wiFiInfo.ssid, 1, 1, wiFiInfo.rssi))
        }
        val openPassActive = displayActiveBean.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)
        // 仅当 PlugPlay 已激活的设备与当前设备匹配时，第三个参数为 true
        val activatedDevice = presenter.getPlugPlayActivatedDevice()
        val matched = activatedDevice != null && presenter.isPlugPlayDeviceMatchCurrent(activatedDevice)
        presenter.mView.openWifiChoose(
            data,
            openPassActive,
            matched
        )
    }

}
