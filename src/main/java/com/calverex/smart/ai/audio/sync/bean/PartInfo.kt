/*
 * Pairs a part number with its eTag string; neither field may be null.
 */
package com.calverex.smart.ai.audio.sync.bean

data class PartInfo(
    val partNumber: Int,
    val eTag: String
)
