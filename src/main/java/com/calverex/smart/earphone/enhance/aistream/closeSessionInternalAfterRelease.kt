/*
 * Calls closeSessionInternal with true and null, the same arguments SendEventEndCallback uses on
 * error.
 */
package com.calverex.smart.earphone.enhance.aistream

// 内部辅助函数
private suspend fun ThingAiStreamManager.closeSessionInternalAfterRelease(clientSessionId: String) {
    closeSessionInternal(clientSessionId, true, null)
}
