/*
 * Holds saving-mode settings as three nullable integers; time is an Int here, unlike the String
 * time in Timing.
 */
package com.valvodex.model.control.req

data class SavingMode(
    val power: Int?,
    val state: Int?,
    val time: Int?
)
