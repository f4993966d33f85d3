/*
 * Collects raw PCM into one pool array of 5 × 640 = 3200 bytes and reports ready once that array
 * is full. Nothing is encoded here. Callers read the internal array through getBuffer() and clear
 * it with reset().
 */
package com.calverex.smart.earphone.enhance.output

import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType
import com.calverex.smart.earphone.enhance.api.listener.IAudioOutputBuffer
import kotlin.math.min

/**
 * PCM单声道16kHz音频输出缓冲区实现类
 */
class PcmMonoAudioOutputBuffer : IAudioOutputBuffer {
    // 5帧缓冲专用
    private val FRAME_SIZE = 5
    private val SIZE_PER_FRAME = 640
    private var buffer: ByteArray? =
        ByteArrayPool.getInstance().obtainBuffer(FRAME_SIZE * SIZE_PER_FRAME)
    private var writeOffset = 0

    val capacity: Int = this.FRAME_SIZE * this.SIZE_PER_FRAME
    val TAG = "AIBUDS_AUDIO_ByteArrayBatchBuffer"

    fun currentSize(): Int {
        return writeOffset
    }

    @Synchronized
    override fun destroy() {
        ByteArrayPool.getInstance().returnBuf(buffer)
        buffer = null
    }

    @Synchronized
    override fun getBuffer(): ByteArray {
        if (currentSize() > 0 && buffer != null) {
            // Hands out the internal array itself, not a copy, so a later reset() zero-fills what
            // the caller holds.
            return buffer!!
        }
        return ByteArray(0)
    }

    @Synchronized
    override fun isReady(): Boolean {
        return writeOffset >= capacity
    }

    @Synchronized
    override fun put(data: ByteArray): Boolean {
        var isReady = false
        var remaining = data.size
        var srcOffset = 0
        // Copies until either the input or the free space runs out. For example, with 3000 bytes
        // stored, a 500-byte put writes 200 bytes, reaches 3200 and returns true; the other 300
        // bytes are not kept. While the buffer is full, each non-empty put stores nothing and
        // returns true until reset().
        while (remaining > 0) {
            val space = capacity - writeOffset
            if (space == 0) {
                isReady = true
                break
            }
            val toWrite = min(remaining, space)

            // 写入本次数据
            System.arraycopy(data, srcOffset, buffer, writeOffset, toWrite)
            writeOffset += toWrite

            if (writeOffset == capacity) {
                isReady = true
            }

            srcOffset += toWrite
            remaining -= toWrite
        }
        return isReady
    }

    @Synchronized
    override fun reset() {
        buffer?.fill(0)
        writeOffset = 0
    }

    override fun type(): AudioOutputType {
        return AudioOutputType.PCM_MONO_16K
    }
}
