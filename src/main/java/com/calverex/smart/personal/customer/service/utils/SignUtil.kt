/*
 * Builds the values used to sign requests. The timestamp is in milliseconds, and the nonce is a
 * random UUID with its hyphens removed. The secret is the MD5 of the app key followed by the
 * timestamp. generateSignString merges headers and params, sorts them by key, joins them as
 * key=value pairs with '&' and appends the secret, and generateSign hashes that result.
 */
package com.calverex.smart.personal.customer.service.utils

import android.util.Log
import java.security.MessageDigest
import java.util.UUID

object SignUtil {
    private const val TAG = "SignUtil"

    // MD5 digest of the UTF-8 bytes, as a lowercase hex string
    private fun md5(input: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
        // "%02x" writes each byte as two hex digits, and a negative byte such as -1 becomes "ff",
        // so the result is always 32 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    fun getCurrentTimestamp(): String {
        return System.currentTimeMillis().toString()
    }

    fun generateNonce(): String {
        // The 36-character UUID loses its 4 hyphens, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "").apply {
            Log.d(TAG, "generateNonce:$this")
        }
    }

    fun generateSign(input: String): String {
        return md5(input).apply {
            Log.d(TAG, "generateSign:$this")
        }
    }

    fun generateSecret(appKey: String, timestamp: String): String {
        return md5(appKey.plus(timestamp)).apply {
            Log.d(TAG, "generateSecret")
        }
    }



    fun generateSignString(
        headers: Map<String, String>,
        params: Map<String, String>,
        secret: String
    ): String {
        val signMap = mutableMapOf<String, String>()
        signMap.putAll(headers)
        // Params go in after headers, so when a key appears in both, the param value is kept.
        signMap.putAll(params)
        // Keys are sorted in case-sensitive String order, so "B" comes before "a".
        val sortMap = signMap.toSortedMap()
        var signString = StringBuilder()
        sortMap.forEach { entry ->
            signString.append("${entry.key}=${entry.value}&")
        }
        // When both maps are empty, the builder stays empty and the result is just the secret.
        if (signString.isNotEmpty() && signString.endsWith("&")) {
            signString.deleteCharAt(signString.length - 1)
        }
        // Example: headers {b=2}, params {a=1} and secret "s" give "a=1&b=2s", with no separator
        // before the secret and no encoding of values.
        var signRes = signString.toString().plus(secret)
        Log.d(TAG, "generateSignString")
        return signRes
    }

}
