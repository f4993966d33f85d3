/*
 * Invalidates and closes a context's sessions with the given error code, then destroys the whole
 * manager.
 */
package com.calverex.smart.earphone.enhance.aistream

private suspend fun ThingAiStreamManager.invalidateAndDestroy(
    context: EarbudStreamContext,
    errorCode: Int
) {
    invalidateAndCloseSessionsForContext(context, errorCode)
    destroy(ManagerDestroyCompletion())
}
