/*
 * Wraps a single integer switch value.
 */
package com.valvodex.model.analysis

data class EventSwitch(
    val switch: Int
)
