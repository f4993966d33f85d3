/*
 * Holds per-owner charging statistics and fills each ChargeTypes' chargeTypeIcons by parsing its
 * chargeTypeIcon JSON with a new Gson instance.
 */
package com.valvodex.model.control

import com.google.gson.Gson

data class ChargingStationStatictisTotalBean(
    var accountOwnerId: Long,//用户id
    var electricityTotal: Double,//总充电量
    var num: Int,//空闲插座数量
    var accounts: List<String>?,//充电中插座对应充电用户名列表
    var chargeTypes: List<ChargeTypes>?,//充电类型统计
)

fun ChargeTypes.initIcons() {
    /**
     * A null chargeTypeIcon clears chargeTypeIcons instead of keeping any earlier parsed value.
     */
    chargeTypeIcons = if (chargeTypeIcon != null) {
        val json = chargeTypeIcon
        Gson().fromJson(json, ChargeTypeIcon::class.java)
    } else {
        null
    }
}

fun List<ChargeTypes>.initIcons() {
    forEach { it.initIcons() }
}
