/*
 * Collects incoming byte frames in one pooled buffer and passes a trimmed copy to onFlush. A flush
 * happens every flushInterval frames, when the next frame would overflow, or on flush(). reset
 * drops pending bytes but keeps the buffer, and onDestroy also returns the buffer to the pool.
 */
package com.calverex.smart.ai.audio.utils

import java.util.Arrays

class ByteFramesBuffer(
    private val flushInterval: Int = 10,
    private val bufferMultiplier: Int = 10,
    private val onFlush: (ByteArray) -> Unit
) {
    var buffer: ByteArray? = null
        private set
    private var bufferPos = 0
    private var frameCount = 0

    private fun flushInternal() {
        val current = buffer
        if (current != null && bufferPos != 0) {
            val copy = Arrays.copyOf(current, bufferPos)
            onFlush(copy)
            bufferPos = 0
            frameCount = 0
        }
    }

    fun flush() {
        flushInternal()
    }

    fun onDestroy() {
        reset()
        buffer?.let {
            ByteArrayPool.getInstance().returnBuf(it)
        }
    }

    fun onReceive(bytes: ByteArray) {
        if (buffer == null) {
            buffer = ByteArrayPool.getInstance()
                .obtainBuffer(bytes.size * bufferMultiplier)
            bufferPos = 0
            frameCount = 0
        }
        val buf = buffer!!
        if (bufferPos + bytes.size > buf.size) {
            flushInternal()
        }
        System.arraycopy(bytes, 0, buf, bufferPos, bytes.size)
        bufferPos += bytes.size
        frameCount++
        if (frameCount >= flushInterval) {
            flushInternal()
        }
    }

    fun reset() {
        bufferPos = 0
        frameCount = 0
    }
}
