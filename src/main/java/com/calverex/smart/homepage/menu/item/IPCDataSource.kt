/*
 * Shows the IPC menu entry only when the stored ipc switch is on and the device count reaches the
 * stored threshold; RoleAwareDataSource runs the custom-role check first.
 */
package com.calverex.smart.homepage.menu.item

import android.os.Bundle
import com.calverex.smart.android.base.database.StorageHelper
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.homepage.menu.api.MenuVisibilityListener

class IPCDataSource : RoleAwareDataSource() {
    override fun checkVisibility2(
        homeId: Long,
        bundle: Bundle?,
        listener: MenuVisibilityListener?
    ) {
        val enable: Boolean = StorageHelper.getBooleanValue("ipc_switch")
        val threshold: Int = StorageHelper.getIntValue("ipc_threshold", 0)
        // A threshold of 0 turns the entry off. For example, with a threshold of 3, two devices
        // hide the entry and three show it; a missing dataApi counts as 0 devices.
        if (enable && threshold != 0) {
            val count = dataApi?.ipcDeviceCount ?: 0
            listener?.visible(count >= threshold)
        } else {
            listener?.visible(false)
        }
    }

    private val dataApi: IDeviceDataApi? by lazy { serviceOf<AbsDeviceDataService>()?.dataApi }
}
