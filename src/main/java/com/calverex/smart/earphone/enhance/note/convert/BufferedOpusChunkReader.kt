/*
 * Reads an opus file for OpusChunkReader through a buffered stream whose buffer holds chunkSize
 * bytes. read returns the stream's byte count, or -1 at end of file, and close releases the file.
 */
package com.calverex.smart.earphone.enhance.note.convert

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

internal class BufferedOpusChunkReader(
    opusFile: File,
    chunkSize: Int
) : OpusChunkReader {

    private val input = BufferedInputStream(FileInputStream(opusFile), chunkSize)

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return input.read(buffer, offset, length)
    }

    override fun close() {
        input.close()
    }
}
