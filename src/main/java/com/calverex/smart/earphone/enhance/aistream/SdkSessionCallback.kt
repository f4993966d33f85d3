/*
 * Turns the SDK createSession result into a suspended String?. The caller gets the new session id
 * on success and null on any error. The two maps passed with a success are ignored.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.SessionCallback
import com.calverex.smart.android.common.utils.L

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

class SdkSessionCallback(
    private val continuation: CancellableContinuation<String?>
) : SessionCallback {
    override fun onSuccess(
        id: String,
        sm: Map<String, Int>,
        rm: Map<String, Int>
    ) {
        // Only the first result reaches the coroutine. After a cancel or resume, later calls do
        // nothing and are not logged.
        if (continuation.isActive) {
            continuation.resume(id)
            L.d(
                "AIBUDS_ASR_ThingAiStreamManager",
                "SDK createSession succ: $id"
            )
        }
    }

    override fun onError(code: Int, msg: String) {
        if (continuation.isActive) {
            // Callers receive null rather than an exception, so the error code and message appear
            // only in this log.
            continuation.resume(null)
            L.e(
                "AIBUDS_ASR_ThingAiStreamManager",
                "SDK createSession err: $code-$msg"
            )
        }
    }
}
