package com.calverex.smart.ai.audio.sync

import java.io.File

/**
 * Reads the text of the file this path names ("file://" prefix allowed, as stored amplitude paths
 * carry it); null when there is no such file or it cannot be read.
 */
fun String.readTextFromFile(): String? {
    val path = if (startsWith("file://")) substringAfter("://") else this
    return try {
        File(path).takeIf { it.isFile }?.readText()
    } catch (e: Exception) {
        null
    }
}

/** These comma-separated amplitudes, sampled down to at most amplitudeMaxCount values. */
fun String.processAmplitudes(amplitudeMaxCount: Int): String? =
    com.calverex.smart.ai.business.translation.utils.processAmplitudes(this, amplitudeMaxCount)
