// Stand-in for the device SDK's WAV writer: PCM written to a file behind a 44-byte WAV header, filled in when the file is closed.
package com.calverex.sdk.aistream.helper

import java.io.File
import java.io.RandomAccessFile

/**
 * The first write truncates the file and reserves the header; closeWavFile fills it in from the
 * byte count, or returns null if nothing was ever written.
 */
class WavFileUtils(private val filePath: String, private val sampleRate: Int, private val channels: Int, private val bitDepth: Int) {
    private var file: RandomAccessFile? = null
    private var dataSize = 0L

    fun write(pcm: ByteArray) {
        val f = file ?: RandomAccessFile(File(filePath).apply { parentFile?.mkdirs() }, "rw").also {
            it.setLength(0)
            it.write(ByteArray(44))
            file = it
        }
        f.write(pcm)
        dataSize += pcm.size
    }

    fun closeWavFile(): String? {
        val f = file ?: return null
        val byteRate = sampleRate * channels * bitDepth / 8
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray()).putInt((36 + dataSize).toInt()).put("WAVE".toByteArray())
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
        header.putInt(sampleRate).putInt(byteRate).putShort((channels * bitDepth / 8).toShort()).putShort(bitDepth.toShort())
        header.put("data".toByteArray()).putInt(dataSize.toInt())
        f.seek(0)
        f.write(header.array())
        f.close()
        file = null
        return filePath
    }
}
