/*
 * Reads a 4-byte little-endian payload as two signed shorts, width then height, into a Size; any
 * other length gives null.
 */
package com.galvozo.ccsdk

import android.util.Size
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class ScreenSizeParser(payload: ByteArray) : PayloadCallable(payload) {

    override fun call(): Size? {
        if (payload.size != 4) return null
        return ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).let { buffer ->
            Size(buffer.short.toInt(), buffer.short.toInt())
        }
    }
}
