/*
 * Holds one record in which every field is nullable; the two timestamps are Long, while time is an
 * Int.
 */
package com.valvodex.model.control

data class ChargingStationStatictisHistoryBeanV2Item(
    var accountOwner: String?,
    var chargeType: Int?,
    var createTimestamp: Long?,
    var electricity: Float?,
    var model: String?,
    var serial:String?,
    var sn: String?,
    var startTimestamp: Long?,
    var time: Int?
)
