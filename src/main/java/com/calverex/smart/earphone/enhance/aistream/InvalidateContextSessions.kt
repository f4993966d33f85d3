/*
 * Invalidates and closes all sessions of one context by passing the fixed code -999 to the
 * manager.
 */
package com.calverex.smart.earphone.enhance.aistream

internal suspend fun invalidateContextSessions(context: EarbudStreamContext) {
    ThingAiStreamManager.invalidateAndCloseSessionsForContext(context, -999)
}
