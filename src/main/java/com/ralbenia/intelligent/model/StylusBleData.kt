/*
 * Pairs a device serial number with an optional data string for that device.
 */
package com.ralbenia.intelligent.model

data class StylusBleData(
    val sn: String,
    val data: String?,
)
