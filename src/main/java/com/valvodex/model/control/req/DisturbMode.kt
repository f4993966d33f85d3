/*
 * Carries a disturb-mode setting made of nullable start and end time strings plus a nullable
 * integer state.
 */
package com.valvodex.model.control.req

data class DisturbMode(
    val endTime: String?,
    val startTime: String?,
    val state: Int?
)
