/*
 * Immutable record of a string, a state integer and an MTU value, compared by value.
 */
package com.valvodex.model.control

data class EarMtuData(val sn: String, val state: Int, val mtu: Int)
