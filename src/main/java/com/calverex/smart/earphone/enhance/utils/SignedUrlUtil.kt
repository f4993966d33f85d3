package com.calverex.smart.earphone.enhance.utils

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Reads when a pre-signed URL stops being valid, from its query: an "Expires" epoch second, or an
 * "X-Amz-Date" signing time plus "X-Amz-Expires" seconds.
 */
object SignedUrlUtil {

    /** The expiry in epoch seconds, or null when the URL carries none that can be read. */
    @JvmStatic
    fun signatureExpiresAtEpochSeconds(url: String): Long? {
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return null
        }
        val params = try {
            uri.queryParameterNames.associateBy({ it.lowercase(Locale.ROOT) }, { uri.getQueryParameter(it) })
        } catch (e: UnsupportedOperationException) {
            return null
        }
        params["expires"]?.toLongOrNull()?.let { return it }
        val signedAt = params["x-amz-date"] ?: return null
        val validFor = params["x-amz-expires"]?.toLongOrNull() ?: return null
        val format = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ROOT).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val signedMillis = try {
            format.parse(signedAt)?.time
        } catch (e: Exception) {
            null
        } ?: return null
        return signedMillis / 1000 + validFor
    }
}
