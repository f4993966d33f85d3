/*
 * Encodes 16 kHz mono 16-bit PCM into Opus frames and writes them into an Ogg file, one packaged
 * page per frame. A caller must call start() first, then write() once per 20 ms frame, then
 * stop(). start() opens the Opus encoder, the Ogg packer and the file stream in that order and
 * writes the Ogg header. write() encodes each frame and appends the packer's output. stop() writes
 * the end page, closes the stream and frees the native handles. The isInitialized flag gates
 * write() and blocks a second start().
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.oggpacker.ThingOggPackerManager
import com.calverex.smart.oggpacker.api.ThingOpusPackerInterface
import com.calverex.smart.opus.utils.OpusUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Utility class to encode incoming PCM audio data to Opus, package it into Ogg pages,
 * and write it to a specified file. PCM needs to be 16kHz 16-bit mono.
 */
class PcmToOggWriter {

    private val TAG = "AIBUDS_AUDIO_PcmToOggWriter"

    // --- Configuration ---
    private val sampleRate = 16000 // Hz
    private val channels = 1 // Mono
    private val bitrate = 16000 // bps
    private val frameSizeMs = 20 // ms - Opus frame size
    /**
     * 16000 Hz × 20 ms / 1000 = 320 samples; × 1 channel × 2 bytes gives 640 bytes. write()
     * accepts only frames of exactly this size.
     */
    private val pcmFrameSize = (sampleRate * frameSizeMs / 1000) * channels * 2 // 16-bit PCM size (bytes)

    /**
     * A packer is created at construction, but start() destroys and replaces it through
     * initializeOggPacker().
     */
    private var oggPacker: ThingOpusPackerInterface? = ThingOggPackerManager.createOpusPacker()
    private var opusEncoderHandler: Long = 0L
    private var outputStream: FileOutputStream? = null
    private var isInitialized = false
    /**
     * Counts header, page and end-page bytes. It is only used for logging and is reset to zero in
     * stop().
     */
    private var writtenBytes = 0L // 添加成员变量跟踪已写入的字节数

    // Helper to convert ByteArray (PCM 16-bit little-endian) to ShortArray
    private fun byteArrayToShortArray(byteArray: ByteArray): ShortArray? {
        // An odd length would leave a dangling byte that cannot form a sample.
        if (byteArray.size % 2 != 0) {
            L.e(TAG, "Byte array size must be even for 16-bit PCM conversion.")
            return null
        }
        val shortArray = ShortArray(byteArray.size / 2)
        // Little-endian order turns each byte pair into one sample, so 640 bytes become 320
        // shorts.
        ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray)
        return shortArray
    }

    private fun initializeOggPacker(): Boolean {
        // Freeing any existing packer first means a repeated initialisation does not leave the old
        // native packer alive.
        releaseOggPacker()
        oggPacker = ThingOggPackerManager.createOpusPacker()
        oggPacker ?: run {
            L.e(TAG, "Failed to create Ogg Packer"); return false
        }
        val result = oggPacker?.initialize(sampleRate, channels, frameSizeMs)
        // Any non-zero initialise result is treated as failure.
        if (result != 0) {
            L.e(TAG, "Failed to initialize Ogg Packer"); oggPacker = null; return false
        }
        return true
    }

    private fun initializeOpusEncoder(): Boolean {
        // A zero handle means the native encoder could not be created. The rest of the class uses
        // 0L to mean "no encoder".
        opusEncoderHandler = OpusUtils.instant.createEncoder(sampleRate, channels, bitrate)
        if (opusEncoderHandler == 0L) {
             L.e(TAG, "Failed to initialize Opus encoder"); return false
        }
        return true
    }

    // Encodes a PCM frame to an Opus frame
    private fun pcmToOpusFrame(pcmData: ByteArray): ByteArray? {
        // This repeats the size check in write(), so the method also stands alone against a
        // missing encoder or a wrong frame length.
        if (opusEncoderHandler == 0L || pcmData.size != pcmFrameSize) {
             L.e(TAG, "Opus encoder not initialized or invalid PCM frame size (${pcmData.size} != $pcmFrameSize)")
             return null
        }
        val pcmShorts = byteArrayToShortArray(pcmData) ?: return null
        // Output buffer for the Opus data, sized at half the PCM frame
        val opusOutputBuffer = ByteArrayPool.getInstance().obtainBuffer(pcmData.size / 2)
        // The encode call returns the number of bytes written into the pooled buffer. The buffer
        // has room for 320 bytes when given a 640-byte frame.
        val encodedLength = OpusUtils.instant.encode(opusEncoderHandler, pcmShorts, 0, opusOutputBuffer)
        if (encodedLength > 0) {
            L.d(TAG, "Encoded PCM (${pcmData.size} bytes) to Opus ($encodedLength bytes)")
            // The result is copied out before the pooled buffer goes back to the pool, because the
            // pool may hand the same array to another caller. Both branches return the buffer.
            val returnBuf = opusOutputBuffer.copyOf(encodedLength)
            ByteArrayPool.getInstance().returnBuf(opusOutputBuffer)
            return returnBuf
        } else {
            ByteArrayPool.getInstance().returnBuf(opusOutputBuffer)
            L.e(TAG, "Opus encoding failed or produced 0 bytes. Code: $encodedLength"); return null
        }
    }

    private fun releaseOggPacker() {
        oggPacker?.destroy(); oggPacker = null
    }

    private fun releaseOpusEncoder() {
         // The handle is reset to 0L after destroy, so a second release does nothing.
         if (opusEncoderHandler != 0L) {
            OpusUtils.instant.destroyEncoder(opusEncoderHandler)
            opusEncoderHandler = 0L
         }
    }

    // --- Public API ---
    fun start(outputFile: File): Boolean {
        if (isInitialized) { L.w(TAG, "Writer already initialized. Call stop() first."); return false }
        L.i(TAG, "Starting Ogg writer for file: ${outputFile.absolutePath}")
        if (!initializeOpusEncoder()) { return false }
        // If the packer fails, the encoder that was already created is freed before returning.
        if (!initializeOggPacker()) { releaseOpusEncoder(); return false }
        try {
            outputStream = FileOutputStream(outputFile)
            val startPage = oggPacker?.getStartPage()
            if (startPage == null || startPage.isEmpty()) {
                L.e(TAG, "Failed to get Ogg start page (header).")
                // Throwing sends control to the catch block. That block calls stop() to close the
                // stream and release the encoder and packer.
                throw IOException("Failed to get Ogg header") // Throw to trigger stop() and return false
            }
            outputStream?.write(startPage)
            writtenBytes += startPage.size // 更新已写入的字节数
            L.i(TAG, "Ogg header written (${startPage.size} bytes).")
            // The writer is marked running only after the header is on disk.
            isInitialized = true
            return true
        } catch (e: IOException) {
            L.e(TAG, "Error starting writer or writing header,$e")
            stop() // Clean up partially initialized resources
            return false
        }
    }

    fun stop() {

        // The end page is only attempted while both a stream and a packer exist. A second stop()
        // finds the stream null and only repeats the releases.
        if (outputStream != null && oggPacker != null) {
             try {
                val endPage = oggPacker?.getEndPage()
                if (endPage != null && endPage.isNotEmpty()) {
                    outputStream?.write(endPage)
                    writtenBytes += endPage.size
                } else {
                    L.w(TAG, "Failed to get Ogg end page.")
                }
            } catch (e: IOException) {
                L.e(TAG, "Error writing Ogg end page,$e")
            }
        }

        try {
            outputStream?.flush()
            outputStream?.close()
        } catch (e: IOException) {
            L.e(TAG, "Error closing output stream")
        } finally {
            // The stream is cleared even when flush or close throws.
            outputStream = null
        }

        releaseOggPacker()
        releaseOpusEncoder()
        isInitialized = false
        writtenBytes = 0L // 重置已写入的字节数
    }

    fun write(pcmData: ByteArray): Boolean {
         if (!isInitialized || outputStream == null || oggPacker == null) {
            L.e(TAG, "Writer not initialized or already stopped."); return false
        }
        if (pcmData.size != pcmFrameSize) {
            L.w(TAG, "Received PCM data size (${pcmData.size}) does not match expected frame size ($pcmFrameSize). Skipping.")
            return false
        }
        val opusFrame = pcmToOpusFrame(pcmData)
        if (opusFrame == null || opusFrame.isEmpty()) { L.e(TAG, "Failed to encode PCM to Opus."); return false }
        // Each Opus frame is packaged and written immediately; nothing is buffered across calls.
        val oggPage = oggPacker?.packageFrame(opusFrame, opusFrame.size)
        if (oggPage == null || oggPage.isEmpty()) {
            L.e(TAG, "Failed to package Opus frame into Ogg page."); return false
        }
        try {
            outputStream?.write(oggPage)
            writtenBytes += oggPage.size // 更新已写入的字节数
            L.d(TAG, "Ogg page written (${oggPage.size} bytes). Total written: $writtenBytes")
            return true
        } catch (e: IOException) {
            L.e(TAG, "Error writing Ogg page to file"); return false
        }
    }

    fun isRunning(): Boolean {
        return isInitialized
    }
}
