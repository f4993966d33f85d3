/*
 * Releases an operation's session using its client session id, event id and record id.
 */
package com.calverex.smart.earphone.enhance.aistream

private suspend fun ThingAiStreamManager.releaseStoppedSession(opCtx: OperationContext) {
    releaseSession(opCtx.clientSessionId, opCtx.clientEventId, opCtx.recordId)
}
