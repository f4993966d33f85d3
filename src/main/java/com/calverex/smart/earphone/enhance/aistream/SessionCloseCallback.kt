/*
 * Wraps a caller's close callback. Each SDK closeSession outcome is logged with the client session
 * id and then passed unchanged to the caller's callback, if one was given.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.smart.android.common.utils.L

class SessionCloseCallback(
    private val clientSessionId: String,
    private val callback: StreamResultCallback?
) : StreamResultCallback {
    override fun onSuccess() {
        L.d(
            "AIBUDS_ASR_ThingAiStreamManager",
            "SDK closeSession success for $clientSessionId."
        )
        // When no caller callback is given, this class only logs.
        callback?.onSuccess()
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        L.e(
            "AIBUDS_ASR_ThingAiStreamManager",
            "SDK closeSession error for $clientSessionId: $errorCode - $errorMessage"
        )
        callback?.onError(errorCode, errorMessage)
    }
}
