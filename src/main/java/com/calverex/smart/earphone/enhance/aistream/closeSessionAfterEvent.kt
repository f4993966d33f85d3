/*
 * Closes the operation's own session by its client session id, passing null.
 */
package com.calverex.smart.earphone.enhance.aistream

// 内部辅助函数
private suspend fun OperationContext.closeSessionAfterEvent() {
    ThingAiStreamManager.closeSession(this.clientSessionId, null)
}
