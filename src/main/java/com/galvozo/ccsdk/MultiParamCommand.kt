package com.galvozo.ccsdk

import java.nio.ByteBuffer
import java.nio.ByteOrder

abstract class MultiParamCommand(val firstValue: Int, val secondValue: Int, val thirdValue: Int) : TlvPacket2(80.toByte()) {
    init {
        buildPayload()
    }

    /**
     * Tag 1 is always four little-endian bytes; tags 2 and 3 use toBytes().
     */
    override fun createTlvEntries(): Map<Byte, ByteArray> {
        return mapOf(
                (1.toByte()) to ByteBuffer.allocate(Int.SIZE_BYTES)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(firstValue)
                        .array(),
                (2.toByte()) to secondValue.toBytes(),
                (3.toByte()) to thirdValue.toBytes()
        )
    }
}
