/*
 * Parses a five-byte status payload into a TransferDataResult: a little-endian int session id
 * followed by one code byte.
 */
package com.galvozo.ccsdk

import java.nio.ByteBuffer
import java.nio.ByteOrder

class DeviceStatusPacket(payload: ByteArray) : PayloadCallable(payload) {
    override fun call(): TransferDataResult? {
        // Any other payload length yields null.
        if (payload.size != 5) {
            return null
        }
        val buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN)
        // Bytes 01 00 00 00 give id 1.
        val dataSessionId = buffer.int
        val code = buffer.get()
        // A code that matches no TransferResult yields null.
        val state = TransferResult.values().find { it.code == code }
        if (state != null) {
            return TransferDataResult(dataSessionId, state)
        }
        return null
    }
}
