package io.mimi.sdk.core.util

import java.security.MessageDigest

private fun String.digestBytes(algorithm: Algorithm): ByteArray {
    val digest = MessageDigest.getInstance(algorithm.algorithmName)
    // Kotlin's toByteArray() encodes as UTF-8, so the digest never depends on the device's default
    // charset.
    return digest.digest(toByteArray())
}

/**
 * Returns the hex string representation of the digest of this string, using the specified algorithm.
 */
fun String.digestToHexString(algorithm: Algorithm): String =
    digestBytes(algorithm).toHexString()

/**
 * Returns the hex-encoded representation of a [ByteArray].
 */
fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }
