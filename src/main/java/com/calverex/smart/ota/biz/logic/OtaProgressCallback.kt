package com.calverex.smart.ota.biz.logic

import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean
import com.calverex.smart.sdk.api.IFirmwareInfoCallback
import com.calverex.smart.sdk.api.IThingDataCallback

/**
 * Adapts the SDK's upgrade progress query to IThingDataCallback, passing the status and the error
 * code and message through unchanged.
 */
class OtaProgressCallback(private val callback : IThingDataCallback<ThingDevUpgradeStatusBean>?) : IFirmwareInfoCallback<ThingDevUpgradeStatusBean> {

    override fun onSuccess(result: ThingDevUpgradeStatusBean?) {
        callback?.onSuccess(result)
    }

    override fun onFailure(code: String?, error: String?) {
        callback?.onError(code, error)
    }
}
