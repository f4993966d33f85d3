/*
 * Closes a session by id through ThingAiStreamManager.closeSession, passing null.
 */
package com.calverex.smart.earphone.enhance.aistream

// 内部辅助函数
private suspend fun closeSessionForTask(clientSessionId: String) {
    ThingAiStreamManager.closeSession(clientSessionId, null)
}
