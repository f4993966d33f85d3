/*
 * Receives two separate audio byte streams and reports errors with string codes.
 */
package com.calverex.smart.earphone.enhance.api

interface IAudioReceiver {

    /**
     * Suspending, so the receiver can suspend the delivering coroutine.
     */
    suspend fun onReceive(bytes: ByteArray)

    suspend fun onReceive2(bytes: ByteArray)

    fun onError(errorCode: String?, errorMsg: String?)
}
