/*
 * Result callback for closing one pooled session during manager destroy. Both outcomes are only
 * logged with the entry's client session id, and nothing is retried or passed on.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.smart.android.common.utils.L

class DestroySessionCallback(private val entry: SessionPoolEntry) : StreamResultCallback {
    override fun onSuccess() {
        L.d(
            "AIBUDS_ASR_ThingAiStreamManager",
            "Session ${entry.clientSessionId} closed during destroy."
        )
    }

    /**
     * This is logged as a warning because the destroy loop does not wait for this result.
     */
    override fun onError(code: Int, msg: String) {
        L.w(
            "AIBUDS_ASR_ThingAiStreamManager",
            "Error closing session ${entry.clientSessionId} during destroy: $code-$msg"
        )
    }
}
