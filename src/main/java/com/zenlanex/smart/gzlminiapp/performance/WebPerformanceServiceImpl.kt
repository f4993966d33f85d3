/*
 * Provides IWebPerformanceService under its full interface name through @ThingService. Each of its
 * three methods passes its arguments unchanged to PerformanceWindowManager, so the window state
 * and reference count live only in that object.
 */
package com.zenlanex.smart.gzlminiapp.performance

import android.content.Context
import com.zenlanex.smart.gzlminiapp.open.api.IWebPerformanceService
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.zenlanex.smart.gzlminiapp.open.api.IWebPerformanceService")
class WebPerformanceServiceImpl : IWebPerformanceService() {
    /**
     * A counted close, so the window stays open while other opens are still outstanding.
     */
    override fun closePerformanceWindow(context: Context) {
        PerformanceWindowManager.closePerformanceWindow(context)
    }

    override fun openPerformanceWindow(context: Context, data: String?, extData: Map<String, Any?>?) {
        PerformanceWindowManager.openPerformanceWindow(context, data, extData)
    }

    override fun updatePerformanceData(context: Context, data: String, extData: Map<String, Any?>?) {
        PerformanceWindowManager.updatePerformanceData(context, data, extData)
    }
}
