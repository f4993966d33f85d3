/*
 * Mutable record with a nullable account, charge type, electricity value and start and end
 * timestamps.
 */
package com.valvodex.model.control

data class RecordsDataBean(
    var account: String?,
    var chargeType: Int,
    var electricity: Float,
    var startTimestamp: Long,
    var endTimestamp: Long
)
