/*
 * Handles the server's reply to a virtual-device activation request. A failure becomes a
 * VIRTUAL-mode error on the builder's listener. A success that carries a device id starts a device
 * query, and VirtualDeviceQueryListener reports that query's result with the same builder and use
 * case.
 */
package com.calverex.smart.activator.core.kit.active

import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

/**
 * 虚拟设备激活请求的结果监听器。
 */
internal class VirtualActiveBusinessListener(
    private val builder: ThingDeviceActiveBuilder,
    private val useCase: VirtualActiveUseCase,
) : Business.ResultListener<String> {
    /**
     * A missing response, error code or message becomes an empty string in the reported error.
     */
    override fun onFailure(bizResponse: BusinessResponse?, bizResult: String?, apiName: String?) {
        builder.listener.onActiveError(
            useCase.buildActiveError(
                bizResponse?.errorCode.orEmpty(),
                bizResponse?.errorMsg.orEmpty(),
                ThingDeviceActiveModeEnum.VIRTUAL,
            )
        )
    }

    override fun onSuccess(bizResponse: BusinessResponse?, devId: String?, apiName: String?) {
        // A success without a devId is reported as an error with code 1006, and no device query is
        // made.
        if (devId == null) {
            builder.listener.onActiveError(
                useCase.buildActiveError(
                    "1006",
                    "devId is null",
                    ThingDeviceActiveModeEnum.VIRTUAL,
                )
            )
            return
        }
        ThingActivatorDeviceCoreKit.getDataInstance().queryDev(
            devId,
            VirtualDeviceQueryListener(builder, useCase)
        )
    }
}
