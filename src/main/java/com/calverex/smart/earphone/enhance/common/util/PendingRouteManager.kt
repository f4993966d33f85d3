/*
 * Holds at most one mini-app route waiting to be handled, stamped with the time it was stored. A
 * reader takes it once, and gets null if more than five seconds have passed. Storing a new route
 * replaces the old one and restarts the clock.
 */
package com.calverex.smart.earphone.enhance.common.util

import com.calverex.smart.android.common.utils.L

/**
 * 待处理路由管理器
 */
internal object PendingRouteManager {

    private const val TAG = "AIBUDS_COMMON_PendingRouteManager"

    /**
     * 路由有效期（毫秒）- 5秒内的路由才有效
     */
    private const val ROUTE_TIMEOUT_MS = 5000L

    /**
     * 待处理的小程序路由数据
     */
    data class PendingRoute(
        val miniAppId: String,
        val recordId: String?,
        val tab: String?
    )

    /**
     * 暂存的待处理路由
     */
    private var pendingRoute: PendingRoute? = null

    /**
     * 路由暂存时的时间戳
     */
    private var routeTimestamp: Long = 0

    /**
     * 设置待处理路由
     */
    fun setPendingRoute(route: PendingRoute) {
        pendingRoute = route
        routeTimestamp = System.currentTimeMillis()
        L.d(TAG, "setPendingRoute: miniAppId=${route.miniAppId}, recordId=${route.recordId}, tab=${route.tab}")
    }

    /**
     * 获取并清除待处理路由
     * 检查路由是否过期
     *
     * @return 待处理路由，如果没有或已过期则返回 null
     */
    fun getAndClearPendingRoute(): PendingRoute? {
        val route = pendingRoute
        // The slot is emptied before the age check, so an expired route is discarded too.
        pendingRoute = null

        if (route == null) {
            return null
        }

        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - routeTimestamp

        // A route exactly 5000 ms old still counts. For example, a route stored at t=1000 and read
        // at t=6001 is 5001 ms old and returns null.
        if (elapsedTime > ROUTE_TIMEOUT_MS) {
            L.w(TAG, "getAndClearPendingRoute: route timeout, elapsed=${elapsedTime}ms")
            return null
        }

        L.d(TAG, "getAndClearPendingRoute: route found, elapsed=${elapsedTime}ms")
        return route
    }

    /**
     * 检查是否有待处理的路由
     */
    fun hasPendingRoute(): Boolean {
        // Expiry is not checked here.
        return pendingRoute != null
    }
}
