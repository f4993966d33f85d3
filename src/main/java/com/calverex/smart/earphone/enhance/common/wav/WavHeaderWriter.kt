/*
 * Builds the 44-byte header for a 16-bit PCM WAV file and writes it as the file's entire content,
 * replacing anything already there.
 */
package com.calverex.smart.earphone.enhance.common.wav

import com.calverex.smart.earphone.enhance.common.api.FileProperty

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

class WavHeaderWriter(val file: File, val property: FileProperty) : Runnable {
    override fun run() {
        // Two bytes per sample are assumed, so 16000 Hz stereo gives a byte rate of 64000 and a
        // block align of 4.
        val byteRate = property.sampleRate * property.channels * 2

        val blockAlign = property.channels * 2
        // The RIFF size counts everything after its own 8 bytes: the remaining 36 header bytes
        // plus the PCM data.
        val totalFileLength = property.pcmDataLength + 36
        val header = ByteBuffer
            .allocate(44)
            .order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray())
        header.putInt(totalFileLength)
        header.put("WAVE".toByteArray())
        header.put("fmt ".toByteArray())
        header.putInt(16)
        // Format tag 1 marks uncompressed PCM; the 16 written further down is bits per sample.
        header.putShort(1)
        header.putShort(property.channels.toShort())
        header.putInt(property.sampleRate)
        header.putInt(byteRate)
        header.putShort(blockAlign.toShort())
        header.putShort(16)
        header.put("data".toByteArray())
        header.putInt(property.pcmDataLength)
        FileOutputStream(file).use { fos ->
            fos.write(header.array())
        }
    }
}
