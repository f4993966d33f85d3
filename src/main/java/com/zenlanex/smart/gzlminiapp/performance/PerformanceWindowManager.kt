/*
 * Controls the performance diagnostics floating window, which is shown by
 * WebPerformanceWindowService, using a reference count. Each open adds to count. If the service is
 * not running, an open starts it and passes the data as intent extras. If it is running, the new
 * data goes out as a broadcast instead. A counted close stops the service only when the count
 * drops to zero. A hard close stops it whatever the count is. Every entry point does nothing
 * unless the debug switch is on.
 */
package com.zenlanex.smart.gzlminiapp.performance

import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.performance.utils.PerformanceDataUtil
import java.util.concurrent.atomic.AtomicInteger

/**
 * 性能诊断窗口管理类
 */
object PerformanceWindowManager {
    /**
     * Number of opens not yet matched by a close. Example: open, open, close leaves 1 and the
     * window stays. One more close reaches 0 and stops it.
     */
    var count = AtomicInteger(0)

    /**
     * 拉起性能诊断悬浮窗
     */
    fun openPerformanceWindow(context: Context){
        // Opens with no data, so the service starts without extras or, if already running, only
        // the count rises.
        openPerformanceWindow(context,null,null)
    }

    /**
     * 拉起性能诊断悬浮窗
     * @param context
     * @param data 性能诊断数据
     * @param extData 性能诊断扩展数据
     */
    fun openPerformanceWindow(context: Context, data: String? = null, extData: Map<String, Any?>?) {
        if (PerformanceDataUtil.instance.isPerformanceToolDebugOn()) {
            // Counted on every open, even when the service is already running.
            count.incrementAndGet()
            if (!WebPerformanceWindowService.isRunning) {
                val intent = Intent(context, WebPerformanceWindowService::class.java)
                // The extra data is JSON-encoded only alongside data. When data is null, neither
                // extra is set.
                if (data != null) {
                    intent.putExtra("PERFORMANCE_DATA", data)
                    intent.putExtra("PERFORMANCE_EXT_DATA", JSON.toJSONString(extData))
                }
                context.startService(intent)
            } else {
                // With the service running and no data, the call only raises the count.
                if (data != null) {
                    updatePerformanceData(context, data, extData)
                }
            }
        }
    }

    /**
     * 关闭性能诊断悬浮窗(计数)
     */
    fun closePerformanceWindow(context: Context) {
        if (PerformanceDataUtil.instance.isPerformanceToolDebugOn()) {
            if (WebPerformanceWindowService.isRunning) {
                // The count is decremented only while the service is running. Closes made while it
                // is stopped leave the count unchanged.
                if (count.decrementAndGet() <= 0) {
                    context.stopService(Intent(context, WebPerformanceWindowService::class.java))
                    // Clamps any negative count back to 0 after stopping.
                    count.set(0)
                }
            }
        }
    }

    /**
     * 强制关闭性能诊断悬浮窗(硬关闭)
     */
    @Suppress("unused")
    fun hardClosePerformanceWindow(context: Context) {
        if (PerformanceDataUtil.instance.isPerformanceToolDebugOn()) {
            if (WebPerformanceWindowService.isRunning) {
                context.stopService(Intent(context, WebPerformanceWindowService::class.java))
                // Resets the count so the next open starts from a clean tally.
                count.set(0)
            }
        }
    }

    /**
     * 更新性能诊断数据
     * @param context
     * @param data 性能诊断数据
     * @param extData 性能诊断扩展数据
     */
    fun updatePerformanceData(context: Context, data: String, extData: Map<String, Any?>?) {
        if (!PerformanceDataUtil.instance.isPerformanceToolDebugOn()) {
            return
        }
        // Sent as a broadcast with this action string rather than by restarting the service.
        val intent = Intent("ACTION_UPDATE_PERFORMANCE_DATA")
        intent.putExtra("PERFORMANCE_DATA", data)
        intent.putExtra("PERFORMANCE_EXT_DATA", JSON.toJSONString(extData))
        context.sendBroadcast(intent)
    }
}
