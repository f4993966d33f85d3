/*
 * Holds a common event as a Long ts value and a type string.
 */
package com.valvodex.model.analysis

data class CommonEvent(
    val ts: Long,
    val type: String
)
