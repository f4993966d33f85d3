/*
 * Suspending entry point that passes a session close, with the flag false, to
 * ThingAiStreamManager.closeSessionInternal.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.StreamResultCallback

internal suspend fun closeSessionSuspend(clientSessionId: String, callback: StreamResultCallback?) {
    ThingAiStreamManager.closeSessionInternal(clientSessionId, false, callback)
}
