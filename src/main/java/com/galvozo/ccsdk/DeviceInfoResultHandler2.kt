/*
 * Wraps a request callback: when the result succeeds with data true, it stores index as
 * state.volume and calls onBrightnessChanged(index); the result is forwarded to callback either
 * way.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult

internal class DeviceInfoResultHandler2(
    private val index: Int,
    private val device: CCAgentImpl,
    private val callback: (RequestResult<*>) -> Unit
) : (RequestResult<*>) -> Unit {

    override fun invoke(result: RequestResult<*>) {
        if (result is SuccessResult<*> && result.data as Boolean) {
            device.state.volume = index
            device.deviceInfoListener?.onBrightnessChanged(index)
        }
        callback.invoke(result)
    }
}
