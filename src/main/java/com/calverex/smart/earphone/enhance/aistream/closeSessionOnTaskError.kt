/*
 * Closes a session by id through ThingAiStreamManager, passing null.
 */
package com.calverex.smart.earphone.enhance.aistream

private suspend fun closeSessionOnTaskError(clientSessionId: String) {
    ThingAiStreamManager.closeSession(clientSessionId, null)
}
