/*
 * Groups the plug's settings, with every field defaulting to null so any subset can be built by
 * named arguments.
 */
package com.valvodex.model.control.req

data class PlugParam(
    val childLock: Int? = null,
    val countdown: Countdown? = null,
    val disturbMode: DisturbMode? = null,
    val savingMode: SavingMode? = null,
    val timing: List<Timing>? = null
)
