/*
 * Closes an evicted pool entry's session as an error close, with no callback.
 */
package com.calverex.smart.earphone.enhance.aistream

private suspend fun ThingAiStreamManager.closeEvictedSession(entry: SessionPoolEntry) {
    closeSessionInternal(
        clientSessionId = entry.clientSessionId,
        byError = true,
        callback = null
    )
}
