/*
 * Delegates to the manager's closeSession with null as the second argument.
 */
package com.calverex.smart.earphone.enhance.aistream

// 内部辅助函数
/**
 * 内部辅助函数，用于在会话状态变化后关闭对应的会话。
 */
private suspend fun ThingAiStreamManager.closeSessionAfterStateChange(clientSessionId: String) {
    closeSession(clientSessionId, null)
}
