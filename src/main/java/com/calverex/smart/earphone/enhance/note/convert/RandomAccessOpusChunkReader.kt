/*
 * Reads one byte range of an Opus file: the constructor seeks to the range start, and reads are
 * capped by the bytes left, returning -1 once none remain.
 */
package com.calverex.smart.earphone.enhance.note.convert

import java.io.File
import java.io.RandomAccessFile

internal class RandomAccessOpusChunkReader(
    opusFile: File,
    partRange: FilePartRange,
) : OpusChunkReader {
    private val randomAccessFile = RandomAccessFile(opusFile, "r").apply {
        seek(partRange.startByte)
    }
    private var remainingBytes = partRange.lengthBytes

    override fun read(
        buffer: ByteArray,
        offset: Int,
        length: Int,
    ): Int {
        if (remainingBytes <= 0L) {
            return -1
        }
        // Example: with 100 bytes left and length 4096, only 100 are read. A -1 from the file is
        // not subtracted.
        val readLength = minOf(length.toLong(), remainingBytes).toInt()
        val readBytes = randomAccessFile.read(buffer, offset, readLength)
        if (readBytes > 0) {
            remainingBytes -= readBytes.toLong()
        }
        return readBytes
    }

    override fun close() {
        randomAccessFile.close()
    }
}
