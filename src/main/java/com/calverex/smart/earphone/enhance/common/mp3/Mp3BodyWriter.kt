/*
 * Encodes PCM into an MP3 file on a background thread. append copies each chunk into a pooled
 * buffer and queues it. run, executed by an executor, takes the chunks, cuts them into fixed
 * 2304-byte frames for the encoder, and stages the MP3 bytes in a 16 KB buffer. After stop, run
 * drains the queue, encodes the padded remainder, then flushes and closes the file.
 */
package com.calverex.smart.earphone.enhance.common.mp3

import com.calverex.smart.ai.audio.impl.transform.PcmToMp3AudioTransformer
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

class Mp3BodyWriter(val file: File) : Runnable {

    companion object {
        private const val SAMPLES_PER_FRAME = 1152   // 每帧包含的采样点数
        private const val BYTES_PER_SAMPLE = 2       // 16位采样
        /**
         * 1152 samples × 2 bytes = 2304 bytes go to each encoder call.
         */
        private const val FRAME_SIZE = SAMPLES_PER_FRAME * BYTES_PER_SAMPLE  // 2304
        val TAG = "AIBUDS_AUDIO_Mp3BodyWriter"
        private const val OUTPUT_BUFFER_SIZE = 16 * 1024 // 16K缓冲区
    }


    private val inputQueue: LinkedBlockingDeque<ByteArray> = LinkedBlockingDeque()
    private val outputBuffer = ByteArray(OUTPUT_BUFFER_SIZE) // 输出缓冲区
    /**
     * Holds at most FRAME_SIZE - 1 carried-over bytes plus one incoming chunk, so a chunk must be
     * at most FRAME_SIZE bytes for the copy in processPcmData to fit.
     */
    private val leftoverBuffer = ByteArray(FRAME_SIZE * 2 - 1) // 残留数据缓冲区
    private var leftoverLength = 0
    private var outputBufferPosition = 0
    /**
     * Fixed arguments 16000, 2, 64000; no FileProperty reaches this writer.
     */
    private val encoder =  PcmToMp3AudioTransformer(16000, 2, 64000)
    private val fos = BufferedOutputStream(FileOutputStream(file), OUTPUT_BUFFER_SIZE)

    fun append(pcmChunk: ByteArray) {
        // 这里完成一次数据拷贝
        val data = ByteArrayPool.getInstance().obtainBuffer(pcmChunk.size)
        System.arraycopy(pcmChunk, 0, data, 0, pcmChunk.size)
        inputQueue.put(data)
    }

    override fun run() {
        fos.use { fos ->
            while (!isStopped || inputQueue.isNotEmpty()) {
                // The timeout makes the loop recheck isStopped even when no data arrives. The loop
                // ends only after stop and once the queue is empty.
                val data = inputQueue.poll(100, TimeUnit.MILLISECONDS) ?: continue
                processPcmData(data, fos)
            }
            // 处理残留的左数据
            flushLeftover(fos)
            // 刷新剩余输出
            flushOutputBuffer(fos)
        }
    }

    private fun processPcmData(pcmData: ByteArray, fos: BufferedOutputStream) {
        val dataLen = pcmData.size
        // 1. 数据喂入 leftoverBuffer
        System.arraycopy(pcmData, 0, leftoverBuffer, leftoverLength, dataLen)
        leftoverLength += dataLen
        // 2. 释放pcm数据
        ByteArrayPool.getInstance().returnBuf(pcmData)
        // 3. 处理完整帧的数据
        while (leftoverLength >= FRAME_SIZE) {
            val currentFrame = ByteArrayPool.getInstance().obtainBuffer(FRAME_SIZE) // 数据拷贝
            System.arraycopy(leftoverBuffer, 0, currentFrame, 0, FRAME_SIZE)
            val mp3Bytes = encoder.input(currentFrame)
            if (mp3Bytes.isNotEmpty()) {
                writeToBuffer(mp3Bytes, fos)
            }
            ByteArrayPool.getInstance().returnBuf(currentFrame)
            // 移除已处理的数据，保留残留
            val remaining = leftoverLength - FRAME_SIZE
            if (remaining > 0) {
                System.arraycopy(leftoverBuffer, FRAME_SIZE, leftoverBuffer, 0, remaining)
            }
            leftoverLength = remaining
        }
    }

    private fun flushLeftover(fos: BufferedOutputStream) {
        if (leftoverLength != 0) {
            // 处理剩余的残留数据（不满一帧）
            val lastFrame = ByteArrayPool.getInstance().obtainBuffer(FRAME_SIZE) // 剩余部分拷贝到帧缓冲区
            // Bytes past leftoverLength keep whatever the pooled buffer already held, and the
            // whole frame is encoded.
            System.arraycopy(leftoverBuffer, 0, lastFrame, 0, leftoverLength)
            // 最后一帧不清空，直接编码
            val mp3Bytes = encoder.input(lastFrame)
            if (mp3Bytes.isNotEmpty()) {
                writeToBuffer(mp3Bytes, fos)
            }
        }
    }


    private fun writeToBuffer(data: ByteArray, fos: BufferedOutputStream) {
        var offset = 0
        var remaining = data.size
        while (remaining > 0) {
            val spaceLeft = OUTPUT_BUFFER_SIZE - outputBufferPosition
            val bytesToCopy = minOf(remaining, spaceLeft)

            System.arraycopy(data, offset, outputBuffer, outputBufferPosition, bytesToCopy)

            outputBufferPosition += bytesToCopy
            offset += bytesToCopy
            remaining -= bytesToCopy

            // Writes to the stream only in full 16 KB blocks; the rest waits for flushOutputBuffer
            // at the end of run.
            if (outputBufferPosition >= OUTPUT_BUFFER_SIZE) {
                fos.write(outputBuffer, 0, outputBufferPosition)
                outputBufferPosition = 0
            }
        }
    }

    private fun flushOutputBuffer(fos: BufferedOutputStream) {
        if (outputBufferPosition > 0) {
            fos.write(outputBuffer, 0, outputBufferPosition)
            outputBufferPosition = 0
        }
    }

    // 停止标记
    @Volatile
    private var isStopped: Boolean = false
    // The writer is always submitted before stop can be called, so run drains the queue and
    // closes the stream.
    fun stop() {
        isStopped = true
    }

}
