/*
 * Decodes a 10-byte little-endian payload into OtaInfo: two 4-byte ints for start address and
 * block size, then one code byte each for left and right, looked up among the OtaRegion codes.
 */
package com.galvozo.ccsdk

import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class OtaInfoParser(payload: ByteArray) : PayloadCallable(payload) {

    override fun call(): OtaInfo? {
        // Any other length gives null, as does a code byte on either side that matches no
        // OtaRegion.
        if (payload.size != 10) return null
        return ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).let { buffer ->
            val startAddress = buffer.int
            val blockSize = buffer.int
            val leftCode = buffer.get()
            val rightCode = buffer.get()
            val leftResult = OtaRegion.values().find { region -> region.code == leftCode }
            val rightResult = OtaRegion.values().find { region -> region.code == rightCode }
            if (leftResult != null && rightResult != null) {
                OtaInfo(startAddress, blockSize, leftResult, rightResult)
            } else {
                null
            }
        }
    }
}
