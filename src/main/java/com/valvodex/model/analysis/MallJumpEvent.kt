/*
 * Holds ts and type, and payloadObj is nullable and defaults to a new EmptyObject, so two events
 * built with that default compare unequal.
 */
package com.valvodex.model.analysis

data class MallJumpEvent(
    val ts: Long,
    val type: String,
    val payloadObj: EmptyObject? = EmptyObject()
)
