/*
 * Adapts the SDK's batch firmware-check reply to an IThingDataCallback: a success result, even a
 * null one, is passed straight through, and onFailure's code and message are sent to onError
 * unchanged.
 */
package com.calverex.smart.ota.biz.logic

import com.calverex.smart.device.bean.FirmwareCheckResult
import com.calverex.smart.sdk.api.IFirmwareInfoCallback
import com.calverex.smart.sdk.api.IThingDataCallback

class CheckBatchOtaCallback(private val callback : IThingDataCallback<FirmwareCheckResult>) : IFirmwareInfoCallback<FirmwareCheckResult> {

    override fun onSuccess(upgradeInfoBeans: FirmwareCheckResult?) {
        callback.onSuccess(upgradeInfoBeans)
    }

    override fun onFailure(code: String?, error: String?) {
        callback.onError(code, error)
    }
}
