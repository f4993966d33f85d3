/*
 * Counts, for the whole process, how many device-list item views were created, bound and recycled.
 * Each event adds one and logs the new total at debug level under one tag; the counts can be read
 * from outside but set only here.
 */
package com.calverex.smart.device.list

import android.view.View
import com.calverex.smart.android.common.utils.L

/**
 * 设备列表 UI 监控：统计列表项视图的创建、绑定与回收
 */
object DeviceUiMonitor {
    private const val TAG = "DeviceUiMonitor"

    @Volatile
    var createdCount: Int = 0
        private set

    @Volatile
    var boundCount: Int = 0
        private set

    @Volatile
    var recycledCount: Int = 0
        private set

    @JvmStatic
    fun onViewCreated(view: View) {
        createdCount++
        L.d(TAG, "view created: ${view.javaClass.simpleName}, created=$createdCount")
    }

    @JvmStatic
    fun onViewBind(view: View, position: Int) {
        // Counts every bind, so a view bound again at another position adds one per bind.
        boundCount++
        L.d(TAG, "view bound at $position: ${view.javaClass.simpleName}, bound=$boundCount")
    }

    @JvmStatic
    fun onViewRecycled(view: View) {
        recycledCount++
        L.d(TAG, "view recycled: ${view.javaClass.simpleName}, recycled=$recycledCount")
    }
}
