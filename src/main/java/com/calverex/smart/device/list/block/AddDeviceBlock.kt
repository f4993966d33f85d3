/*
 * Handles the add-device action by recording a stat event, tagged with the bundle's position when
 * one is present, and then passing the click to the device list controller.
 */
package com.calverex.smart.device.list.block

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.util.StatUtil
import com.calverex.smart.homepage.api.BaseLogicBlock

class AddDeviceBlock(lifecycleOwner: LifecycleOwner): BaseLogicBlock(lifecycleOwner, "home_go_to_add_device") {

    override fun run(data: Bundle?) {
        var position = data?.getString("position","")

        if (position.isNullOrEmpty()) {
            StatUtil.setStatEvent("thing_dtk1xb28rbwfdu7w9x84iz35n3l34211")
        } else {
            StatUtil.setStatEvent("thing_dtk1xb28rbwfdu7w9x84iz35n3l34211", mapOf("position" to position))
        }

        // Each step is a safe call, so a missing service, config or controller silently skips the
        // click.
        serviceOf(AbsDeviceListService::class)?.deviceListConfig?.deviceListController?.onAddDeviceClick()
    }

}
