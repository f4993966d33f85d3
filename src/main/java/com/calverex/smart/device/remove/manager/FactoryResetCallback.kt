/*
 * Handles the result of a factory reset started by DeviceRemoveManager, using the bond need, mac
 * and BLE link capability captured before the reset began.
 */
package com.calverex.smart.device.remove.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.device.device_remove.R
import com.calverex.smart.network.error.api.NetworkErrorHandler
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.utils.ProgressUtil

class FactoryResetCallback(
    private val manager: DeviceRemoveManager,
    private val needRemoveBond: Boolean,
    private val mac: String,
    private val hasBleLinkCapability: Boolean
) : IResultCallback {
    /**
     * Failure hides the loading and shows the reset-failed tip; no status message is sent.
     */
    override fun onError(code: String, error: String) {
        L.e("Device_remove", "resetFactory fail, cause by errorCode: $code; errorCode: $error")
        ProgressUtil.hideLoading()
        NetworkErrorHandler.showErrorTip(
            manager.mContext,
            code,
            manager.mContext.getString(R.string.thing_control_panel_factory_reset_fail)
        )
    }

    /**
     * Picks among the same three bond paths as unBindDevice's success. The no-bond branch calls
     * only notifyDevRmSuccess, without onDeviceRemoved.
     */
    override fun onSuccess() {
        ProgressUtil.hideLoading()
        if (manager.btDeviceBean?.mac != null) {
            manager.removeBtRelation()
            manager.mHandlerCallback?.handlerMessageStatus(1020)
        } else if (!needRemoveBond) {
            manager.notifyDevRmSuccess(hasBleLinkCapability)
        } else {
            manager.removeBond(mac, "")
            manager.mHandlerCallback?.handlerMessageStatus(1020)
        }
    }
}
