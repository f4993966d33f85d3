/*
 * Builds a ParamCommand with id 0xA1 whose body is fixed once, at construction: index, then
 * offsetOrMetadata, as little-endian 4-byte ints, then the data.
 */
package com.galvozo.ccsdk

import java.nio.ByteBuffer
import java.nio.ByteOrder

class IndexedDataPacket(index: Int, offsetOrMetadata: Int, data: ByteArray) :
    ParamCommand(0xA1.toByte()) {
    private val bytes: ByteArray = run {
        // The body is 8 bytes plus the data, so 10 data bytes give 18.
        val buffer = ByteBuffer.allocate(4 + 4 + data.size).apply {
            order(ByteOrder.LITTLE_ENDIAN)
            putInt(index)
            putInt(offsetOrMetadata)
            put(data)
        }
        buffer.array()
    }

    override fun encode(): ByteArray = bytes
}
