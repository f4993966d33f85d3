package com.calverex.smart.ota.biz.logic

import com.calverex.smart.android.device.bean.UpgradeInfoBean
import com.calverex.smart.sdk.api.IFirmwareInfoCallback
import com.calverex.smart.sdk.api.IThingDataCallback

/**
 * Adapts the SDK's firmware list query to IThingDataCallback, passing the list and the error code
 * and message through unchanged.
 */
class FirmwareUpgradeInfoCallback(private val callback : IThingDataCallback<MutableList<UpgradeInfoBean>>?) : IFirmwareInfoCallback<MutableList<UpgradeInfoBean>> {

    override fun onSuccess(result: MutableList<UpgradeInfoBean>?) {
        callback?.onSuccess(result)
    }

    override fun onFailure(code: String?, error: String?) {
        callback?.onError(code, error)
    }
}
