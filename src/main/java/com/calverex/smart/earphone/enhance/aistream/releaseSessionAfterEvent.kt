/*
 * Releases the operation's session, passing its session, event and record ids.
 */
package com.calverex.smart.earphone.enhance.aistream

// 内部辅助函数
private suspend fun OperationContext.releaseSessionAfterEvent() {
    ThingAiStreamManager.releaseSession(clientSessionId, clientEventId, recordId)
}
