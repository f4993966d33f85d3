package com.galnevex.businesssdk

import com.galnevex.businesssdk.utils.Logger

/**
 * Logs an exception under the given tag, its message appended to the prefix.
 */
object ErrorLogger {

    @JvmStatic
    fun log(e: Throwable, prefix: StringBuilder, tag: String) {
        Logger.e(tag, prefix.append(e.message).toString(), e)
    }
}
