package com.galnevex.businesssdk.fragment.bridge

import com.galnevex.businesssdk.utils.Logger

/**
 * Logs a failure under the tag and returns the prefix builder that the caller's error message is
 * completed in.
 */
object LogMessageFormatter {

    @JvmStatic
    fun format(tag: String, logMessage: String, e: Throwable, prefix: String): StringBuilder {
        Logger.e(tag, logMessage, e)
        return StringBuilder(prefix)
    }

    @JvmStatic
    fun logError(tag: String, logMessage: String, e: Throwable, prefix: String): StringBuilder =
        format(tag, logMessage, e, prefix)

    @JvmStatic
    fun logAndFormatMessage(tag: String, logMessage: String, e: Throwable, prefix: String): StringBuilder =
        format(tag, logMessage, e, prefix)
}
