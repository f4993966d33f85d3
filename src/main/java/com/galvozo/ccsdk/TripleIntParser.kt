/*
 * Parses exactly 12 bytes as three little-endian ints, in the order vMcu, vSoc, vCase, into a
 * FirmwareVersion; any other size gives null.
 */
package com.galvozo.ccsdk

import java.nio.ByteBuffer
import java.nio.ByteOrder

class TripleIntParser(payload: ByteArray) : PayloadCallable(payload) {
    override fun call(): FirmwareVersion? {
        if (payload.size != 12) {
            return null
        }
        val bb = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN)
        val vMcu = bb.int
        val vSoc = bb.int
        val vCase = bb.int
        return FirmwareVersion(vMcu, vSoc, vCase)
    }
}
