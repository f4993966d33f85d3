package com.zenlanex.smart.gzlminiapp.core.check

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog

/** Log of the entrance checks and function-page loading, under one tag. */
object CheckExtraUtils {
    private const val TAG = "GZLCheck"

    @JvmStatic
    fun checkLog(message: String?) {
        GZLLog.i(TAG, message)
    }
}
