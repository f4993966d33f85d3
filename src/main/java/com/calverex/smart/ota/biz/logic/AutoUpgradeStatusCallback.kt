package com.calverex.smart.ota.biz.logic

import com.calverex.smart.sdk.api.IFirmwareInfoCallback
import com.calverex.smart.sdk.api.IThingDataCallback

/**
 * Adapts the SDK's auto-upgrade switch query, which reports the switch as 1 or 0, to a Boolean
 * IThingDataCallback.
 */
class AutoUpgradeStatusCallback(private val callback : IThingDataCallback<Boolean>?) : IFirmwareInfoCallback<Int> {

    override fun onSuccess(result: Int?) {
        callback?.onSuccess(result == 1)
    }

    override fun onFailure(code: String?, error: String?) {
        callback?.onError(code, error)
    }
}
