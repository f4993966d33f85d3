/*
 * Pairs a non-null float electricityTotal with a nullable list of V2 item records.
 */
package com.valvodex.model.control

data class ChargingStationStatictisHistoryBeanV2(
    var electricityTotal:Float,
    var list: List<ChargingStationStatictisHistoryBeanV2Item>?
)
