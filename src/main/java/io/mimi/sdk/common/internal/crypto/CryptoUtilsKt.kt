/*
 * Hashes a string's UTF-8 bytes with a chosen Algorithm and hex-encodes the digest.
 */
package io.mimi.sdk.common.internal.crypto

import java.security.MessageDigest

internal fun String.hashToHexString(algorithm: Algorithm) = digestBytes(algorithm).toHexString()

private fun String.digestBytes(algorithm: Algorithm) =
    MessageDigest.getInstance(algorithm.algorithmName).digest(this.toByteArray())

/**
 * Negative bytes format as unsigned: -1 becomes "ff", and 10 becomes "0a".
 */
internal fun ByteArray.toHexString() = joinToString("") { "%02x".format(it) }
