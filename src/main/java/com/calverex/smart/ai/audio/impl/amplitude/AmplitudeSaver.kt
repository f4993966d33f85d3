/*
 * Turns incoming audio chunks into a text file of amplitude values. Each chunk goes to an
 * AmplitudeAnalyser, and every non-null result is appended with a trailing comma. The file is
 * recreated empty as soon as the object is built, and close() must be called to flush whatever the
 * 1024-character buffer still holds.
 */
package com.calverex.smart.ai.audio.impl.amplitude

import com.calverex.smart.earphone.enhance.api.IAudioAmplitude
import java.io.File

internal class AmplitudeSaver(
    private val frameInterval: Int = 10,
    private val amplitudeFilePath: String
) : IAudioAmplitude {

    private val amplitudeAnalyser: IAudioAmplitude by lazy {
        AmplitudeAnalyser(frameInterval)
    }

    private val amplitudeFile: File by lazy {
        val actualPath = if (amplitudeFilePath.startsWith("file://")) {
            amplitudeFilePath.removePrefix("file://")
        } else {
            amplitudeFilePath
        }
        File(actualPath).also { file ->
            if (!file.exists()) {
                file.createNewFile()
            } else {
                file.delete()
                file.createNewFile()
            }
        }
    }

    private val buffer = amplitudeFile.bufferedWriter(bufferSize = 1024)

    fun close() {
        runCatching {
            buffer.close()
        }.onFailure { it.printStackTrace() }
    }

    override fun putAudioData(data: ByteArray?, channels: Int): Float? {
        amplitudeAnalyser.putAudioData(data, channels)?.also {
            buffer.write("${it},")
        }
        // The amplitude is only written to the file; callers always get null back.
        return null
    }
}
