package com.base.module_common.util

import android.util.Log

/**
 * Plain logcat logging under one tag, for code that logs outside the app's Logger setup.
 */
object Logger {
    private const val TAG = "ModuleCommon"

    @JvmStatic
    fun log(message: String?) {
        Log.d(TAG, message ?: "null")
    }

    @JvmStatic
    fun logError(message: String?) {
        Log.e(TAG, message ?: "null")
    }

    @JvmStatic
    fun v(tag: String?, message: String?) {
        Log.v(tag ?: TAG, message ?: "null")
    }
}
