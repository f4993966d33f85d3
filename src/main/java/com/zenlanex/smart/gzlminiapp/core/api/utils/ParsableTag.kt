/*
 * Implements Loggable by sending each level to GZLLog under logTag, and asks GZLWrapper whether a
 * level is enabled and whether asserts are on.
 */
package com.zenlanex.smart.gzlminiapp.core.api.utils

import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

abstract class ParsableTag : Loggable {
    override fun logE(message: String) = GZLLog.e(logTag, message)

    override fun logE(ex: Exception, message: String) = GZLLog.e(logTag, message, ex)

    override fun assert_(expr: Boolean, lazyMessage: () -> String) {
        if (expr) return
        // Outside debug builds a failed assert only logs an error; in debug builds it throws
        // AssertionError.
        if (!isAssertEnabled()) {
            GZLLog.e(logTag, "[[[ASSERT FAILED]] ${lazyMessage()}}")
        } else {
            throw AssertionError(lazyMessage())
        }
    }

    override fun isAssertEnabled(): Boolean = GZLWrapper.isAppDebug()

    override fun isEnabled(level: LogType) = GZLWrapper.isLogEnabled(level)

    override fun logD(message: String) = GZLLog.d(logTag, message)

    override fun logI(message: String) = GZLLog.i(logTag, message)

    override fun logV(message: String) = GZLLog.v(logTag, message)

    override fun logW(message: String) = GZLLog.w(logTag, message)
}
