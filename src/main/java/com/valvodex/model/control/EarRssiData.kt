/*
 * Immutable record pairing two strings with an RSSI integer, compared by value.
 */
package com.valvodex.model.control

data class EarRssiData(val sn: String, val model: String, val rssi: Int)
