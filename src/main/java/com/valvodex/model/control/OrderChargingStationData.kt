/*
 * Serializable charging booking holding duration, start time, end time and frequency; the numeric
 * fields stay -1 until set.
 */
package com.valvodex.model.control

import com.valvodex.model.constant.OrderType
import java.io.Serializable

data class OrderChargingStationData(
    var orderType: OrderType = OrderType.ORDER_NULL,
    var orderTime: Long = -1L,//充电时间
    var orderStartTime: Long = -1L,//预约开始时间
    var orderEndTime: Long = -1L,//预约结束时间
    var frequency:Int = -1//频率
) : Serializable
