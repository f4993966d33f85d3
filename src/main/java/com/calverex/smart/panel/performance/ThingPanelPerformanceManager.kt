/*
 * Forwards performance-overlay requests (open, close, update) to the IWebPerformanceService that
 * MicroServiceManager finds by interface name, through one lazily created shared instance. Each
 * call looks the service up again and keeps no state of its own. Show and update join their text
 * lines with a newline after each. Every call silently does nothing when the service or a usable
 * context is missing.
 */
package com.calverex.smart.panel.performance

import android.app.Activity
import android.content.Context
import com.zenlanex.smart.gzlminiapp.open.api.IWebPerformanceService
import com.calverex.smart.api.service.MicroServiceManager
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class ThingPanelPerformanceManager private constructor() {

    companion object {

        @Volatile
        private var mInstance: ThingPanelPerformanceManager? = null

        private const val TAG = "ThingPanelPerformanceManager"

        @JvmStatic
        fun instance(): ThingPanelPerformanceManager {
            // Double-checked lazy creation of the shared instance
            return mInstance ?: synchronized(this) {
                // Reading mInstance again inside the lock makes a thread that waited reuse the
                // instance another thread just stored, instead of creating a second one.
                val instance = mInstance ?: ThingPanelPerformanceManager()
                mInstance = instance
                instance
            }
        }
    }

    @JvmOverloads
    fun showPerformance(context: Context?, performanceParams: Map<String, Any>, vararg lines: String) {
        // Each line is followed by a newline, so ("fps 60", "mem 80") becomes "fps 60\nmem 80\n".
        val formatSb = StringBuilder()
        for (item in lines) {
            formatSb.append(item)
            formatSb.append("\n")
        }
        var service = MicroServiceManager.getInstance().findServiceByInterface(
            IWebPerformanceService::class.java.name
        ) as IWebPerformanceService?
        if (service != null) {
            // A null context skips the call without raising an error, just like a missing service.
            if (null != context) {
                service.openPerformanceWindow(
                    context,
                    formatSb.toString(),
                    performanceParams
                )
            }
        }
    }

    fun hidePerformance(context: Context?) {
        val service = MicroServiceManager.getInstance().findServiceByInterface(
            IWebPerformanceService::class.java.name
        ) as IWebPerformanceService?
        if (service != null) {
            if (null != context) {
                service.closePerformanceWindow(context)
            }
        }
    }

    fun updatePerformance(context: Context?, vararg lines: String) {
        val formatSb = StringBuilder()
        for (item in lines) {
            formatSb.append(item)
            formatSb.append("\n")
        }
        val service = MicroServiceManager.getInstance().findServiceByInterface(
            IWebPerformanceService::class.java.name
        ) as IWebPerformanceService?
        if (null != service) {
            // Only an Activity context is passed on, so an update from any other context is
            // dropped.
            val activity = if (context is Activity) context else null
            if (null != activity) {
                service.updatePerformanceData(activity, formatSb.toString(), null);
            }
        }
    }
}
