/*
 * Serializable booking with a type, frequency, start time and end time, each defaulting to an
 * unset marker.
 */
package com.valvodex.model.control

import com.valvodex.model.constant.OrderType
import java.io.Serializable

data class OrderChargingNebulaData(
    var orderType: OrderType = OrderType.ORDER_NULL,
    var frequency:Int = -1,//频率
    var orderStartTime: Long = -1L,//预约开始时间
    var orderEndTime: Long = -1L//预约结束时间
) : Serializable
