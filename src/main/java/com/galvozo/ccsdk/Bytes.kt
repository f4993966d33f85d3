package com.galvozo.ccsdk

/**
 * Hex text of raw packet bytes for the logs.
 */
object Bytes {
    /** The first [length] bytes of [data] (all of them if fewer) as space-separated hex pairs. */
    fun fromBuffer(data: ByteArray, length: Int): String =
        data.take(length.coerceIn(0, data.size)).joinToString(" ") { "%02X".format(it.toInt() and 0xFF) }
}
