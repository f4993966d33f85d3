/*
 * Runs callback, logging and swallowing any Exception; Errors still propagate.
 */
package com.base.baseus.utils

import com.orhanobut.logger.Logger

fun Any.safeCall(callback: () -> Unit) {
    try {
        callback()
    } catch (e: Exception) {
        Logger.d("------------------Any.safeCall: $e")
    }
}
