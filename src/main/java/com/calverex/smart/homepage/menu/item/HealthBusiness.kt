/*
 * Sends the three health-center requests, each needing a session, and hands each response to a
 * parser listener. That parser turns it into HealthResultListener calls: the show flag, the pid,
 * then product details for a pid.
 */
package com.calverex.smart.homepage.menu.item

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.sdk.bean.ProductBean

/**
 * @ClassName HealthBusiness
 */
internal class HealthBusiness: Business() {
    /**
     *查询健康中心入口是否显示
     */
    fun checkEntrance(listener: HealthResultListener) {
        val apiParams = ApiParams("thing.m.health.center.show.get", "1.0")
        apiParams.setSessionRequire(true)
        asyncRequest(apiParams, HealthCheckEntranceListener(listener))
    }

    /**
     *获取pid
     */
    fun getPid(listener: HealthResultListener) {
        val apiParams = ApiParams("thing.m.health.center.pid.get", "1.0")
        apiParams.setSessionRequire(true)
        asyncRequest(apiParams, HealthPidListener(listener))
    }

    /**
     *获取入口详情
     */
    fun getEntranceInfo(productIds: String, listener: HealthResultListener) {
        val apiParams = ApiParams("thing.m.device.ref.info.list", "5.2")
        // The single id is wrapped in a JSON array string, so "p1" is sent as ["p1"].
        apiParams.putPostData("productIds", "[\"$productIds\"]")
        apiParams.putPostData("zigbeeGroup", true)
        apiParams.setSessionRequire(true)
        // The response is parsed as a list of ProductBean, and HealthEntranceInfoListener keeps
        // only the first.
        asyncArrayList(apiParams, ProductBean::class.java, HealthEntranceInfoListener(listener))
    }
}
