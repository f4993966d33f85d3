/*
 * Describes one timed entry: nullable power and state codes, a time string, and a repeat list
 * whose items may also be null.
 */
package com.valvodex.model.control.req

data class Timing(

    val power: Int?,
    val repeat: List<Int?>?,
    val state: Int?,
    val time: String?
)
