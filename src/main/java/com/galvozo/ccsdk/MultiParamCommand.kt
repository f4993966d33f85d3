package com.galvozo.ccsdk

import java.nio.ByteBuffer
import java.nio.ByteOrder

abstract class MultiParamCommand(val firstValue: Int, val secondValue: Int, val thirdValue: Int) : TlvPacket2(80.toByte()) {
    /** The Java commands pass a fourth value, always 0, which no tag carries. */
    constructor(firstValue: Int, secondValue: Int, thirdValue: Int, @Suppress("UNUSED_PARAMETER") reserved: Int) :
        this(firstValue, secondValue, thirdValue)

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

/** Four little-endian bytes, as tag 1 is written. */
private fun Int.toBytes(): ByteArray = ByteUtils2.intToBytes(this)
