/*
 * Encodes PCM chunks of any size into MP3 bytes appended to a file. append puts each chunk into a
 * growable ring buffer. Whole frames are cut from that buffer and encoded, and the encoded bytes
 * are staged in an 8 KB direct buffer before they go to the file channel. stop comes last: it pads
 * and encodes the partial tail, flushes the staging buffer and closes everything, and after it
 * append does nothing.
 */
package com.calverex.smart.earphone.enhance.common.mp3

import com.calverex.smart.ai.audio.impl.transform.LargePcmToMp3AudioTransformer
import com.calverex.smart.earphone.enhance.common.api.FileProperty
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import kotlin.math.max
import kotlin.math.min

class LargeMp3BodyWriter(val file: File, val property: FileProperty) {

    companion object {
        val TAG = "AIBUDS_AUDIO_LargeMp3BodyWriter"

        // MPEG 编码帧大小(每帧包含的采样点数)
        private const val MPEG1_SAMPLES = 1152
        private const val MPEG2_SAMPLES = 576
        private const val MPEG2_MAX_SAMPLE_RATE = 24000
    }

    // 音频编码相关参数
    private val encoder = LargePcmToMp3AudioTransformer(
        property.sampleRate,
        property.channels,
        property.bitrate,
    )



    // 帧大小
    private fun getSamplesPerChannel() =
        if (property.sampleRate > MPEG2_MAX_SAMPLE_RATE) {
            MPEG1_SAMPLES
        } else {
            MPEG2_SAMPLES
        }

    private fun getBytesPerSample() = property.bitDepth / 8
    /**
     * Bytes of PCM per encoder frame: 16000 Hz at 16 bits with 2 channels gives 576 × 2 × 2 = 2304
     * bytes, and 44100 Hz gives 1152 × 2 × 2 = 4608.
     */
    private fun getFrameSize() = getSamplesPerChannel() * getBytesPerSample() * property.channels

    // 单缓冲环形设计(支持扩容)
    private var ringBuffer = ByteArray(getFrameSize() * 4)  // 初始大小定四帧容量
    private val inputBuffer = ByteArray(getFrameSize())       // PCM输入缓冲区
    private val outputBuffer = ByteArray(getFrameSize())      // MP3输出缓冲区
    /**
     * Both positions only grow. The physical index is the position modulo ringBuffer.size, and
     * their difference is the count of unread bytes.
     */
    private var ringWritePos = 0 // Pcm写
    private var ringReadPos = 0  // Pcm读

    // 输出相关
    private val fos: FileOutputStream = FileOutputStream(file, true)
    /**
     * The stream was opened in append mode, so the encoded output goes after any bytes already in
     * the file.
     */
    private val fileChannel: FileChannel = fos.channel
    private val writeBuffer = ByteBuffer.allocateDirect(8192)

    // 环形缓冲区的核心功能
    // 1. 维护一直增长的读写指针，取模定位，容量不足时扩容
    // 2. 扩容大小为 所需容量 与 当前容量 * 2 中的较大者

    // 帧编码
    private fun encodeAndWrite(frame: ByteArray) {
        val outputBytes = encoder.input(frame, outputBuffer)
        if (outputBytes > 0) {
            writeToChannel(outputBuffer, outputBytes)
        }
    }

    // 扩容
    private fun ensureRingCapacity(extra: Int) {
        val used = ringWritePos - ringReadPos   // 已使用
        val needed = used + extra
        if (needed <= ringBuffer.size) return
        // Grows to the larger of what is needed and double the current size: a 9216-byte ring
        // holding 2000 bytes with 8000 arriving needs 10000, so it becomes 18432.
        val newSize = max(needed, ringBuffer.size * 2)
        val newBuf = ByteArray(newSize)
        // Unread bytes are copied out in order, with any wrap-around undone, so the new buffer
        // starts at index 0 and both positions are rebased.
        readFromRing(newBuf, used)
        ringReadPos = 0
        ringWritePos = used
        ringBuffer = newBuf
    }

    // 从环形缓冲区读取读指针到写指针(环形逻辑)
    private fun readFromRing(dest: ByteArray, len: Int) {
        // Copies len bytes from the read position without moving it, so callers advance
        // ringReadPos themselves. len must not exceed the buffered count.
        val actualPos = ringReadPos % ringBuffer.size
        val contiguous = ringBuffer.size - actualPos
        if (len <= contiguous) {
            System.arraycopy(ringBuffer, actualPos, dest, 0, len)
        } else {
            System.arraycopy(ringBuffer, actualPos, dest, 0, contiguous)
            System.arraycopy(ringBuffer, 0, dest, contiguous, len - contiguous)
        }
    }

    private fun writeToRing(data: ByteArray) {
        // Unread data is not overwritten only because ensureRingCapacity has already made room for
        // data.size bytes.
        val actualPos = ringWritePos % ringBuffer.size
        val contiguous = ringBuffer.size - actualPos

        if (data.size <= contiguous) {
            System.arraycopy(data, 0, ringBuffer, actualPos, data.size)
        } else {
            System.arraycopy(data, 0, ringBuffer, actualPos, contiguous)
            System.arraycopy(data, contiguous, ringBuffer, 0, data.size - contiguous)
        }
        ringWritePos += data.size   // 始终增长的逻辑指针
    }

    // PCM数据写入
    private fun feedRingBuffer(pcmData: ByteArray) {
        // 确保有足够的容量去写入，否则就调整容量，使得可以写入
        ensureRingCapacity(pcmData.size)
        // 将录制的一块音频数据写入环形缓冲区中
        writeToRing(pcmData)
        val frameSize = getFrameSize()

        // Drains every complete frame and leaves fewer than frameSize bytes for the next call or
        // for flushEncoder; 5000 buffered bytes with 2304-byte frames encode two frames and keep
        // 392.
        while (ringBuffered() >= frameSize) {
            readFromRing(inputBuffer, frameSize)
            ringReadPos += frameSize    // 一直增长的指针
            encodeAndWrite(inputBuffer)
        }
    }

    private fun ringBuffered(): Int {
        return ringWritePos - ringReadPos
    }

    // 文件I/O
    private fun writeToChannel(data: ByteArray, length: Int) {
        var remaining = length
        var offset = 0
        while (remaining > 0) {
            val copyLen = min(remaining, writeBuffer.remaining())
            writeBuffer.put(data, offset, copyLen)
            offset += copyLen
            remaining -= copyLen

            // 缓冲区满时写入
            if (!writeBuffer.hasRemaining()) {
                writeBuffer.flip()
                fileChannel.write(writeBuffer)
                writeBuffer.clear()
            }
        }
    }

    private fun flushWriteBuffer() {
        if (writeBuffer.position() > 0) {
            writeBuffer.flip()
            fileChannel.write(writeBuffer)
            writeBuffer.clear()
        }
    }

    // 收尾：补零成整帧，送入编码器，写出剩余数据
    fun flushEncoder() {
        val frameSize = getFrameSize()
        // 读取剩余所有PCM数据
        val available = ringBuffered()
        // feedRingBuffer always drains whole frames, so available is below frameSize here and fits
        // in inputBuffer, and the rest of the frame is zero padding; with nothing buffered, a
        // frame of zeros is still encoded.
        if (available > 0) {
            // inputBuffer大小 > available
            readFromRing(inputBuffer, available)
            // 补零
            inputBuffer.fill(0, fromIndex = available, toIndex = frameSize)
            ringReadPos = ringWritePos
        } else {
            inputBuffer.fill(0)
        }
        encodeAndWrite(inputBuffer)
        flushWriteBuffer()
    }

    // 外部接口
    fun append(pcmChunk: ByteArray) {
        if (isClosed) return
        feedRingBuffer(pcmChunk)
    }

    private var isClosed = false
    fun stop() {
        if (isClosed) return
        // The flush runs in its own runCatching, so a failure while encoding or writing still lets
        // the channel, stream and encoder be closed.
        runCatching {
            flushEncoder()
        }.onFailure {
            it.printStackTrace()
        }
        runCatching {
            fileChannel.close()
            fos.close()
            encoder.onDestroy()
        }.onFailure {
            it.printStackTrace()
        }
        // Set even if closing failed, so later append and stop calls do nothing.
        isClosed = true
    }

}
