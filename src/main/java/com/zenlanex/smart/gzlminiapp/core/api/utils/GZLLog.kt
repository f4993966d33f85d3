/*
 * Thin static wrappers over android.util.Log for Kotlin and Java callers that write a null message
 * as the text "null".
 */
package com.zenlanex.smart.gzlminiapp.core.api.utils

import android.util.Log

/**
 * The container's logger: every line goes to logcat under the given tag.
 */
object GZLLog {
    @JvmStatic
    fun v(tag: String?, msg: String?) {
        Log.v(tag, msg ?: "null")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "null")
    }

    /**
     * JvmOverloads gives Java callers a form without the throwable, which then passes null to Log.
     */
    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, tr: Throwable? = null) {
        Log.w(tag, msg ?: "null", tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, tr: Throwable? = null) {
        Log.e(tag, msg ?: "null", tr)
    }
}
