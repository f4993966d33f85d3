/*
 * Closes the session of the oldest in-use pool entry as an error close, with no callback.
 */
package com.calverex.smart.earphone.enhance.aistream

private suspend fun ThingAiStreamManager.closeOldestInUseSession(oldestInUseEntry: SessionPoolEntry) {
    closeSessionInternal(
        clientSessionId = oldestInUseEntry.clientSessionId,
        byError = true,
        callback = null
    )
}
