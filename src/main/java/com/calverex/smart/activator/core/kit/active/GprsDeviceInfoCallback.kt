/*
 * Turns the device lookup that follows a GPRS activation into calls on the builder's listener. A
 * device bean becomes onActiveSuccess, and an error becomes onActiveError, built by the activator
 * with the GPRS mode.
 */
package com.calverex.smart.activator.core.kit.active

import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.bean.DeviceBean

class GprsDeviceInfoCallback(
    val builder: ThingDeviceActiveBuilder,
    val owner: GprsDeviceActivator,
) : IThingDataCallback<DeviceBean> {

    override fun onSuccess(deviceBean: DeviceBean?) {
        // A null bean on success reports nothing to the listener, neither success nor error.
        if (deviceBean != null) {
            builder.listener.onActiveSuccess(deviceBean)
        }
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        // A null code or message is passed on as an empty string.
        builder.listener.onActiveError(
            owner.createActiveError(
                errorCode ?: "",
                errorMsg ?: "",
                ThingDeviceActiveModeEnum.GPRS,
            )
        )
    }
}
