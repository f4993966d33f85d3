/*
 * Removes a device group only after the user confirms in a dialog. Confirming asks the home SDK to
 * dismiss the group by id. Success reports status 1013 to the optional callback; failure logs the
 * error code and shows an error tip. Cancelling does nothing.
 */
package com.calverex.smart.device.remove.manager

import android.content.Context
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.device.device_remove.R
import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback
import com.calverex.smart.device.remove.proxy.DeviceCoreProxy
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

/** Asks, then dismisses a device group; 1013 reports it removed, like a removed device. */
class GroupRemoveManager(
    private val mContext: Context,
    private val mGroupId: Long,
    private val mHandlerCallback: RemoveHandlerMessageCallback?
) {
    fun removeGroup() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            mContext,
            mContext.getString(com.calverex.smart.base.R.string.thing_simple_confirm_title),
            mContext.getString(R.string.device_confirm_remove),
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    // A group instance is made from the id each time confirm is tapped.
                    ThingHomeSdk.newGroupInstance(mGroupId).dismissGroup(object : IResultCallback {
                        override fun onSuccess() {
                            // The callback may be null, and then a successful dismissal reports
                            // nothing.
                            mHandlerCallback?.handlerMessageStatus(1013)
                        }

                        override fun onError(code: String, error: String) {
                            // Logs under the device remove manager's tag, so group and device
                            // failures share one log tag.
                            L.e(DeviceRemoveManager.TAG, "dismissGroup fail, errorCode: $code; $error")
                            // The tip text is the fail string, a space, then the server's error
                            // message.
                            DeviceCoreProxy.getNetworkErrorHandlerService()
                                .showErrorTip(mContext, code, mContext.getString(R.string.fail) + " " + error)
                        }
                    })
                }

                // Cancel leaves the group and the callback untouched.
                override fun onCancelClick() {}
            }
        )
    }
}
