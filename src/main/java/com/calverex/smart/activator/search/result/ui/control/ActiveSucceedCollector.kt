package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.core.kit.bean.SuccessDeviceMoreInfoBean
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.flow.FlowCollector

/** Hands each paired device (its mode, device and guides) to the presenter's success logic. */
internal class ActiveSucceedCollector(
    private val presenter: SearchDeviceListPresenter,
) : FlowCollector<Triple<ThingDeviceActiveModeEnum?, DeviceBean, SuccessDeviceMoreInfoBean?>> {

    override suspend fun emit(value: Triple<ThingDeviceActiveModeEnum?, DeviceBean, SuccessDeviceMoreInfoBean?>) {
        presenter.successLogic(value)
    }
}
