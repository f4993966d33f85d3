/*
 * Accumulates 16 kHz mono PCM and encodes it to OPUS in fixed 3840-byte chunks, holding the
 * encoded bytes until the caller reads them. put() appends PCM to a growable input array, then
 * repeatedly cuts 3840 bytes off its front and feeds them to a PcmToOpusAudioTransformer. Each
 * non-null result is appended to a growable output array and marks the buffer ready. getBuffer()
 * copies the output out, and the next put() or reset() discards it. Both arrays come from
 * ByteArrayPool, and every public method except type() is synchronized, so the private helpers
 * only run under the instance lock.
 */
package com.calverex.smart.earphone.enhance.output

import com.calverex.smart.ai.audio.impl.transform.PcmToOpusAudioTransformer
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType
import com.calverex.smart.earphone.enhance.api.listener.IAudioOutputBuffer
import com.calverex.smart.opus.utils.OpusApplicationType

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max

/**
 * OPUS单声道16kHz音频输出缓冲区实现类，实现自动PCM到OPUS编码
 */
class OpusMonoAudioOutputBuffer : IAudioOutputBuffer {
    val pcmToOpusAudioTransformer: PcmToOpusAudioTransformer?
    private val TAG = "AIBUDS_AUDIO_OpusMonoAudioOutputBuffer"

    // PCM输入缓冲区
    private val pcmInputBuffer: AtomicReference<ByteArray> =
        AtomicReference(ByteArrayPool.getInstance().obtainBuffer(BUFFER_INITIAL_CAPACITY))
    private val pcmInputPosition: AtomicInteger = AtomicInteger(0)

    // OPUS输出缓冲区
    private val opusOutputBuffer: AtomicReference<ByteArray> =
        AtomicReference(ByteArrayPool.getInstance().obtainBuffer(BUFFER_INITIAL_CAPACITY))
    private val opusOutputPosition: AtomicInteger = AtomicInteger(0)

    private val conversionCount: AtomicInteger = AtomicInteger(0)
    /**
     * This flag is set after a conversion yields data and is cleared only by put() or reset();
     * both put() and isReady() return it.
     */
    private val readyToFlush: AtomicReference<Boolean> = AtomicReference(false)

    companion object {
        // 16kHz单声道PCM参数
        private const val PCM_SINGLE_FRAME_BYTES = 640 // 20ms音频（16kHz单声道16bit）
        private const val PCM_FRAME_DURATION_MS = 20 // 每个PCM帧时长

        // OPUS输出配置
        private const val OPUS_FLUSH_COUNT = 1             // 累计多少个OPUS包后可输出
        private const val PCM_FRAMES_PER_OPUS = 6          // 每个OPUS包需要6个PCM帧（120ms ÷ 20ms）

        // 缓冲区大小
        private const val BUFFER_INITIAL_CAPACITY = 4096
        // 6 × 640 = 3840 bytes, i.e. 120 ms of input per encoder call; hasEnoughDataForConversion
        // and performConversion both depend on this size.
        private const val PCM_FRAME_SIZE =
            PCM_SINGLE_FRAME_BYTES * PCM_FRAMES_PER_OPUS // 3840字节
    }

    init {
        this.pcmToOpusAudioTransformer = PcmToOpusAudioTransformer(
            16000,
            1,
            48000,
            2,
            OpusApplicationType.VOIP
        ).apply {
            strategy(false, 0, false, false)
        }
    }

    /**
     * 将OPUS数据添加到输出缓冲区
     */
    private fun addToOpusBuffer(opusData: ByteArray) {
        val currentBuffer = opusOutputBuffer.get()
        val currentPosition = opusOutputPosition.get()
        val needed = currentPosition + opusData.size

        // The array grows to the larger of the exact need and double its current size. For
        // example, a 4096-byte array holding 4000 bytes that receives 200 more is replaced by an
        // 8192-byte one. The valid prefix is copied across before the old array goes back to the
        // pool.
        if (needed > currentBuffer.size) {
            val newCapacity = max(needed, currentBuffer.size * 2)
            val newBuffer = ByteArrayPool.getInstance().obtainBuffer(newCapacity)
            System.arraycopy(currentBuffer, 0, newBuffer, 0, currentPosition)
            opusOutputBuffer.set(newBuffer)
            ByteArrayPool.getInstance().returnBuf(currentBuffer)
        }

        // This reads the array again instead of using currentBuffer, because the growth step above
        // may have replaced it.
        System.arraycopy(opusData, 0, opusOutputBuffer.get(), currentPosition, opusData.size)
        opusOutputPosition.set(currentPosition + opusData.size)
    }

    /**
     * 将PCM数据添加到输入缓冲区
     */
    private fun addToPcmBuffer(data: ByteArray) {
        val currentBuffer = pcmInputBuffer.get()
        val currentPosition = pcmInputPosition.get()
        val needed = currentPosition + data.size

        if (needed > currentBuffer.size) {
            val newCapacity = max(needed, currentBuffer.size * 2)
            val newBuffer = ByteArrayPool.getInstance().obtainBuffer(newCapacity)
            System.arraycopy(currentBuffer, 0, newBuffer, 0, currentPosition)
            pcmInputBuffer.set(newBuffer)
            ByteArrayPool.getInstance().returnBuf(currentBuffer)
        }

        System.arraycopy(data, 0, pcmInputBuffer.get(), currentPosition, data.size)
        pcmInputPosition.set(currentPosition + data.size)
    }

    /**
     * 检查是否有足够的数据进行PCM到OPUS转换
     */
    private fun hasEnoughDataForConversion(): Boolean {
        return pcmInputPosition.get() >= PCM_FRAME_SIZE
    }

    /**
     * 执行PCM到OPUS的编码转换
     */
    private fun performConversion() {
        // The first 3840 bytes are copied out and consumed, whether or not the encoder
        // returns data.
        val pcmBuffer = pcmInputBuffer.get()
        val currentPosition = pcmInputPosition.get()

        // 提取要转换的PCM数据
        val pcmToConvert = ByteArrayPool.getInstance().obtainBuffer(PCM_FRAME_SIZE)
        System.arraycopy(pcmBuffer, 0, pcmToConvert, 0, PCM_FRAME_SIZE)

        // 执行PCM到OPUS编码
        val opusData = pcmToOpusAudioTransformer?.input(pcmToConvert!!)
        // 处理缓冲区：移动剩余数据
        val remainingData: Int = currentPosition - PCM_FRAME_SIZE
        // Slides the unconverted tail to index 0 so the next chunk always starts at the front;
        // with exactly 3840 bytes buffered, nothing moves and the position becomes 0.
        if (remainingData > 0) {
            System.arraycopy(pcmBuffer, PCM_FRAME_SIZE, pcmBuffer, 0, remainingData)
        }

        pcmInputPosition.set(remainingData)
        if (opusData != null) {
            addToOpusBuffer(opusData)

            // 检查是否达到输出的OPUS包数量
            val currentConversionCount = conversionCount.incrementAndGet()
            // With OPUS_FLUSH_COUNT at 1, the first chunk that yields data sets the ready flag.
            if (currentConversionCount >= OPUS_FLUSH_COUNT) {
                readyToFlush.set(true)
            }
        }

        ByteArrayPool.getInstance().returnBuf(pcmToConvert)
    }

    @Synchronized
    override fun destroy() {
        val pcmBuffer = pcmInputBuffer.get()
        val opusBuffer = opusOutputBuffer.get()
        // Only arrays larger than the initial 4096 bytes are handed back here; reset() then
        // rewinds the positions but keeps both arrays referenced.
        if (pcmBuffer.size > BUFFER_INITIAL_CAPACITY) {
            ByteArrayPool.getInstance().returnBuf(pcmBuffer)
        }
        if (opusBuffer.size > BUFFER_INITIAL_CAPACITY) {
            ByteArrayPool.getInstance().returnBuf(opusBuffer)
        }
        reset()
    }

    @Synchronized
    override fun getBuffer(): ByteArray {
        val buffer = opusOutputBuffer.get()
        val position = opusOutputPosition.get()

        // Copies the first position bytes into an array obtained from the pool, so later puts do
        // not alter what the caller holds. With no output, it returns an empty array.
        return if (position > 0) {
            val result = ByteArrayPool.getInstance().obtainBuffer(position)
            System.arraycopy(buffer, 0, result, 0, position)
            result!!
        } else {
            ByteArray(0)
        }
    }

    @Synchronized
    override fun isReady(): Boolean {
        return readyToFlush.get()
    }

    @Synchronized
    override fun put(data: ByteArray): Boolean {
        // Empty input returns false without touching any state, even when the buffer is already
        // ready.
        if (data.size == 0) {
            return false
        }

        // 如果已经准备就绪，先重置
        if (readyToFlush.get()) {
            // A put after the buffer became ready discards the encoded output but keeps any
            // leftover PCM remainder. getBuffer must therefore be read before the next put.
            opusOutputPosition.set(0)
            conversionCount.set(0)
            readyToFlush.set(false)
        }

        // 添加PCM数据并尝试转换
        addToPcmBuffer(data)

        // 执行可能的PCM到OPUS转换
        while (hasEnoughDataForConversion()) {
            performConversion()
        }

        // Returns true only if a conversion in this call produced data, because any earlier ready
        // state was cleared above. It returns false when the PCM was only buffered or the encoder
        // returned null.
        return readyToFlush.get()
    }

    @Synchronized
    override fun reset() {
        pcmInputPosition.set(0)
        opusOutputPosition.set(0)
        conversionCount.set(0)
        readyToFlush.set(false)
    }

    override fun type(): AudioOutputType {
        return AudioOutputType.OPUS_MONO_16K
    }
}
