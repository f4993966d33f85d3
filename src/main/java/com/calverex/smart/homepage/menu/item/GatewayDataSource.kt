/*
 * Reports the gateway menu as visible when the device data API holds at least one cached
 * election-support device, without making any request.
 */
package com.calverex.smart.homepage.menu.item

import android.os.Bundle
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.homepage.menu.api.MenuVisibilityListener

class GatewayDataSource : RoleAwareDataSource() {

    private val dataApi by lazy {
        serviceOf<AbsDeviceDataService>()?.dataApi
    }

    override fun checkVisibility2(
        homeId: Long,
        bundle: Bundle?,
        listener: MenuVisibilityListener?
    ) {
        listener?.apply {
            // A missing service, data API or list counts as zero, which hides the item.
            val count = dataApi?.cachedElectionSupportDevices?.size ?: 0
            visible(count > 0)
        }
    }

}
