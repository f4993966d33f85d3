/*
 * Serializable charge or discharge booking; the -1 defaults mark time and current as unset, and
 * voltage starts at 220.
 */
package com.valvodex.model.control

import com.valvodex.model.constant.OrderType
import java.io.Serializable

data class OrderChargingData(
    var orderType: OrderType = OrderType.ORDER_NULL,
    var orderTime: Long = -1L,//充放电时间
    var orderCurrent: Float = -1f,//充放电电流
    var orderVoltage: Float = 220f //充放电电压
) : Serializable
