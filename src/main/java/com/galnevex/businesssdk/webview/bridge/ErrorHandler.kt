/*
 * Collects SDK errors in one place: handleError logs each SDKError and passes it to every
 * registered listener in the order they were added. Listeners stay in a process-wide list until
 * removed. mapPlayerErrorCode turns a player's raw code and extra pair into one of the
 * PlayerErrorCodes values, or 2000 when nothing matches.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.utils.Logger

object ErrorHandler {

    data class SDKError(
        val code: Int,
        val message: String,
        val module: String,
        val throwable: Throwable? = null
    )

    interface ErrorListener {
        fun onError(error: SDKError)
    }

    /**
     * A plain list, so adding the same listener twice makes it receive each error twice, and one
     * remove call drops only one of those entries.
     */
    private val listeners = mutableListOf<ErrorListener>()

    fun handleError(error: SDKError) {
        Logger.e("ErrorHandler", "SDK Error: [${error.code}][${error.module}] ${error.message}")
        listeners.forEach { it.onError(error) }
    }

    fun handleError(
        code: Int,
        message: String,
        module: String,
        throwable: Throwable? = null
    ) {
        handleError(SDKError(code, message, module, throwable))
    }

    fun addListener(listener: ErrorListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ErrorListener) {
        listeners.remove(listener)
    }

    fun mapPlayerErrorCode(originalCode: Int, extra: Int): Int {
        // Checks run top to bottom, so extra is tested before originalCode: (1, 9999) gives 2027,
        // (-202002, 2026) gives 2026, (-202002, 5) gives 2018, and an unmatched (7, 0) gives 2000.
        return when {
            extra == 8888 -> PlayerErrorCodes.VIDEO_LOAD_TIMEOUT
            extra == 9999 -> PlayerErrorCodes.AUDIO_LOAD_TIMEOUT
            originalCode == 1 -> PlayerErrorCodes.DATA_SOURCE_INVALID
            originalCode == -202002 -> {
                when (extra) {
                    PlayerErrorCodes.PREVIEW_DURATION -> PlayerErrorCodes.PREVIEW_DURATION
                    PlayerErrorCodes.VIDEO_NOT_AUTHORIZED -> PlayerErrorCodes.VIDEO_NOT_AUTHORIZED
                    else -> PlayerErrorCodes.DATA_LOAD_FAILED
                }
            }
            originalCode == 1193046 -> PlayerErrorCodes.DATA_SOURCE_TRANSITION_FAILED
            originalCode == -1 -> PlayerErrorCodes.UNKNOWN_PLAYER_ERROR
            else -> 2000
        }
    }

    object Modules

    object PlayerErrorCodes {
        const val DATA_LOAD_FAILED = 2018
        const val DATA_SOURCE_TRANSITION_FAILED = 2012
        const val DATA_SOURCE_INVALID = 2016
        const val UNKNOWN_PLAYER_ERROR = 2017
        
        const val PREVIEW_DURATION = 2026
        const val VIDEO_NOT_AUTHORIZED = 2600
        
        const val VIDEO_LOAD_TIMEOUT = 2021
        const val AUDIO_LOAD_TIMEOUT = 2027
    }
}
