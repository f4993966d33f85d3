/*
 * Reports the device fetched after a virtual activation: a non-null device goes to
 * onActiveSuccess, and a query error becomes a VIRTUAL-mode active error with null fields replaced
 * by empty strings.
 */
package com.calverex.smart.activator.core.kit.active

import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * 虚拟设备激活后查询设备信息的回调。
 */
internal class VirtualDeviceQueryListener(
    private val builder: ThingDeviceActiveBuilder,
    private val useCase: VirtualActiveUseCase,
) : IThingDataCallback<DeviceBean?> {
    override fun onSuccess(deviceBean: DeviceBean?) {
        // A null device bean triggers neither success nor error.
        if (deviceBean != null) {
            builder.listener.onActiveSuccess(deviceBean)
        }
    }

    override fun onError(code: String?, error: String?) {
        builder.listener.onActiveError(
            useCase.buildActiveError(
                code.orEmpty(),
                error.orEmpty(),
                ThingDeviceActiveModeEnum.VIRTUAL,
            )
        )
    }
}
