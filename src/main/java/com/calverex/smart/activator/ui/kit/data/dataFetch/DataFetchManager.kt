/*
 * Holds one process-wide gateway list that callers set and read; the getter returns the stored
 * reference itself, or null until one is set.
 */
package com.calverex.smart.activator.ui.kit.data.dataFetch

import com.calverex.smart.activator.ui.kit.bean.DeviceGatewayBean

/**
 * 配网流程中当前家庭的网关列表
 */
object DataFetchManager {
    private var currentGatewayList: MutableList<DeviceGatewayBean>? = null

    @JvmStatic
    fun getCurrentGatewayList(): MutableList<DeviceGatewayBean>? = currentGatewayList

    @JvmStatic
    fun setCurrentGatewayList(list: MutableList<DeviceGatewayBean>?) {
        currentGatewayList = list
    }
}
