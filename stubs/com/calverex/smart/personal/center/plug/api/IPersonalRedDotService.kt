// Stand-in for the device SDK's red-dot service of the personal centre: shows a dot on a tab when something new waits.
package com.calverex.smart.personal.center.plug.api

import com.calverex.smart.api.service.MicroService

abstract class IPersonalRedDotService : MicroService() {
    abstract fun registerCustomerServiceRedDotCallback(callback: (Boolean) -> Unit)
    abstract fun unregisterCustomerServiceRedDotCallback(callback: (Boolean) -> Unit)
    /** Asks for the number of new customer-service messages and hands it to the callback. */
    abstract fun requestCustomerServiceNew(callback: (Int) -> Unit)
    abstract fun notifyRedDotStatusChanged(type: Int, visible: Boolean)
}
