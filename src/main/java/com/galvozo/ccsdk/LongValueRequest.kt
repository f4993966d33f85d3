/*
 * Reads an exactly 8-byte little-endian payload as a Long for MagicColorQuery; any other size
 * gives null.
 */
package com.galvozo.ccsdk

import java.nio.ByteBuffer
import java.nio.ByteOrder

class LongValueRequest(payload: ByteArray) : PayloadCallable(payload) {
    override fun call(): MagicColorQuery? {
        if (payload.size != 8) return null
        return MagicColorQuery(ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).long)
    }
}
