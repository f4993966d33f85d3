/*
 * Immutable event pairing an integer network type with a status code.
 */
package com.valvodex.model.event

data class NetStateEvent(
    val netType: Int,
    val netStatus: Int
)
