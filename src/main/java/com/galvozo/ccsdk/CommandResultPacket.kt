/*
 * Encodes a command result as tag-length-value fields: tag 0 holds the 8-byte little-endian
 * timestamp, tag 1 the one-byte status code, and tag 2 a 4-byte little-endian value, written only
 * when the status is SUCCEED.
 */
package com.galvozo.ccsdk

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

class CommandResultPacket(val timestamp: Long, val result: SessionStatus, val resultValue: Int?) : Response2(0x68.toByte()) {
    override fun encode(): ByteArray {
        val output = ByteArrayOutputStream()

        val arr = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(timestamp).array()
        output.write(byteArrayOf(0))
        output.write(arr.size)
        output.write(arr)

        output.write(1)
        output.write(1)
        output.write(result.code.toInt())

        // resultValue must be non-null here, or the !! throws.
        if (result == SessionStatus.SUCCEED) {
            output.write(byteArrayOf(2))
            output.write(4)
            output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(resultValue!!).array())
        }

        return output.toByteArray()
    }
}
