/*
 * Rewrites the two size fields of an existing WAV header in place once the final PCM length is
 * known, leaving the audio untouched.
 */
package com.calverex.smart.earphone.enhance.common.wav

import com.calverex.smart.earphone.enhance.common.api.FileUpdateProperty

import java.io.File
import java.io.RandomAccessFile

class WavUpdateWriter(
    val wavFile: File,
    val property: FileUpdateProperty
) : Runnable {
    override fun run() {
        val totalFileLength = property.pcmDataLength + 36
        // Patch the little-endian RIFF size (offset 4) and data chunk size (offset 40)
        RandomAccessFile(wavFile, "rw").apply {
            seek(4)
            // RandomAccessFile writes big-endian, so the bytes are reversed to store the
            // little-endian value.
            writeInt(Integer.reverseBytes(totalFileLength))
            seek(40)
            writeInt(Integer.reverseBytes(property.pcmDataLength))
            close()
        }
    }
}
