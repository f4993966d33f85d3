package com.zenlanex.smart.gzlminiapp.open.api

import android.content.Context
import com.calverex.smart.api.service.MicroService

/**
 * Service that shows, updates and closes the performance diagnosis window of web pages.
 */
abstract class IWebPerformanceService : MicroService() {
    abstract fun openPerformanceWindow(context: Context, data: String?, extData: Map<String, Any?>?)

    abstract fun updatePerformanceData(context: Context, data: String, extData: Map<String, Any?>?)

    abstract fun closePerformanceWindow(context: Context)
}
