package com.calverex.smart.earphone.enhance.note.convert

import java.io.Closeable

/**
 * Reads a note's Opus file chunk by chunk for conversion; read returns the bytes read, or -1 at the
 * end of the file.
 */
internal interface OpusChunkReader : Closeable {
    fun read(buffer: ByteArray, offset: Int, length: Int): Int
}
