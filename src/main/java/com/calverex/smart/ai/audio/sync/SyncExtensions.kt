package com.calverex.smart.ai.audio.sync

import com.calverex.smart.ai.business.translation.utils.getCurrentGid
import java.io.File
import java.security.MessageDigest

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

/** The app's earphone folder, made when missing; null when it cannot be made. */
fun mkEarphoneDir(): File? = com.calverex.smart.ai.business.translation.utils.mkEarphoneDir()

/** The current home's gid, 0 when there is none. */
val currentGid: Long
    get() = getCurrentGid()

/** The MD5 digest of this file's bytes, as lowercase hex. */
fun md5(file: File): String {
    val digest = MessageDigest.getInstance("MD5")
    file.inputStream().use { input ->
        val buffer = ByteArray(8192)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            digest.update(buffer, 0, read)
        }
    }
    return digest.digest().joinToString("") { "%02x".format(it) }
}
