/*
 * Receives each newly found device from a flow, drops any that is already activated or already in
 * the view's list, and adds the rest to the view. When presenter.isStartAllDevice is set, it also
 * decides whether the device goes straight into the processing state or must first wait for Wi-Fi
 * details. Every device that passes both duplicate checks ends with
 * presenter.goNextDeviceActivate(), so the next activation step runs only after the list has been
 * updated.
 */
package com.calverex.smart.activator.search.result.ui.control

import android.text.TextUtils
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.plug.api.enums.ThingDeviceStateEnum
import com.calverex.smart.activator.search.result.util.i
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds no state of its own. Every check and every write goes through the shared presenter and its
 * mView, so the duplicate checks see whatever list the view holds at each emit.
 */
internal class ActiveDeviceCollector(
    private val presenter: SearchDeviceListPresenter,
) : FlowCollector<ThingDisplayActiveBean> {

    override suspend fun emit(value: ThingDisplayActiveBean) {
        // 已激活成功的设备不再处理
        if (presenter.successUuidList.isNotEmpty() && presenter.successUuidList.contains(value.uniqueId)) {
            i("current device is already success in list!!! skip logic, successId:${value.uniqueId}")
            // Returning here also skips goNextDeviceActivate, so a repeated emission never starts
            // the next activation step from this collector.
            return
        }
        // 列表中已存在相同 id 的设备则跳过
        for (searchDevice in presenter.mView.allData) {
            // TextUtils.equals treats two nulls as equal. A device with a null uniqueId therefore
            // matches any listed device whose id is also null, and it is skipped.
            if (TextUtils.equals(searchDevice.uniqueId, value.uniqueId)) {
                i("current device is same device in list , ${value.deviceName} , ${value.uniqueId}")
                return
            }
        }
        i("presenter --- mSearchActiveViewModel find device : ${value.deviceName},id : ${value.uniqueId}")
        if (presenter.isStartAllDevice) {
            // The 4G check comes first. A device that qualifies for 4G is marked processing even
            // if it also needs Wi-Fi and no Wi-Fi info is known.
            if (presenter.should4GFirst(value)) {
                // 优先走 4G 激活
                presenter.logi("${presenter.LOG_4G_PREFIX} scanFoundAutoStart4G uniqueId=${value.uniqueId} name=${value.deviceName}")
                value.deviceState = ThingDeviceStateEnum.DEVICE_PROCESS_STATE
                presenter.mView.findDevice(value)
            } else if (value.isNeedWifiDevice) {
                if (presenter.hasWifiInfo()) {
                    value.deviceState = ThingDeviceStateEnum.DEVICE_PROCESS_STATE
                    presenter.mView.findDevice(value)
                } else if (value.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) && presenter.mView.isClickSkip) {
                    value.deviceState = ThingDeviceStateEnum.DEVICE_PROCESS_STATE
                    presenter.mView.findDevice(value)
                } else if (presenter.isShowedWifiInput) {
                    // 已弹出过 wifi 输入框
                    presenter.mView.findDevice(value)
                    // Here the device is added to the view before its state is decided. It is
                    // marked processing only while a search is running and hasQueriedSsidListShow
                    // is still false.
                    if (presenter.isDeviceSearchingNow() && !presenter.hasQueriedSsidListShow) {
                        value.deviceState = ThingDeviceStateEnum.DEVICE_PROCESS_STATE
                    }
                } else {
                    // 需要 wifi 信息的设备，弹出 wifi 输入
                    presenter.mView.findDevice(value)
                    // 记录弹窗输入 wifi 时使用的设备
                    presenter.needWifiDevice = value
                    // needWifiDevice is set before openWifiInput is called, so it already refers
                    // to this device when the input step runs.
                    presenter.openWifiInput(
                        value.isSupport(ThingDeviceActiveModeEnum.MULT_MODE),
                        value.scanDeviceBean.isSupport5G
                    )
                }
            } else {
                // 不需要 wifi 信息的设备直接进入激活状态
                value.deviceState = ThingDeviceStateEnum.DEVICE_PROCESS_STATE
                presenter.mView.findDevice(value)
            }
        } else {
            // With isStartAllDevice off, the device is listed with whatever deviceState it arrived
            // with.
            presenter.mView.findDevice(value)
        }
        presenter.goNextDeviceActivate()
    }
}
