/*
 * Builds the fixed 13-byte little-endian body of the OTA file-header command once, at
 * construction: a type byte, the 4-byte size, the hash bytes and a 4-byte checksum.
 */
package com.galvozo.ccsdk

import com.galvozo.fota.data.api.OtaFileType
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * OTA文件信息
 */
internal class OtaFileHeaderPacket(
    fileType: OtaFileType,
    fileSize: Int,
    hashData: ByteArray,
    checksum: Int
) : OtaCommandPacket(0xA0.toByte()) {
    /**
     * 1 + 4 + hash + 4 must fit in 13 bytes, so hashData longer than 4 bytes makes put throw
     * BufferOverflowException.
     */
    private val packet: ByteArray = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).apply {
        put(fileType.rawValue)
        putInt(fileSize)
        put(hashData)
        putInt(checksum)
    }.array()

    override fun encode(): ByteArray = packet
}
