package com.calverex.smart.earphone.enhance.note.convert

/**
 * Describes the actual byte interval of a part file at the original `.opus` file level.
 *
 * Note: this represents the compressed frame interval, not the strict audio sample window after decoding.
 */
data class FilePartRange(
    val index: Int,
    val startByte: Long,
    val lengthBytes: Long
)
