/*
 * Tears down all manager state. Under each context's pool mutex it collects that context's in-use
 * and pooled sessions and then empties them. It then clears the manager's shared maps and caches.
 * Finally it asks the SDK to close each distinct session, marks the manager uninitialized, and
 * destroys the stream.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.smart.android.common.utils.L

import kotlinx.coroutines.sync.withLock

internal suspend fun destroySessionsSuspend() {
    val sessionsToCloseOnDestroy = mutableListOf<SessionPoolEntry>()
    ThingAiStreamManager.contexts.values.forEach { context ->
        context.poolMutex.withLock {
            sessionsToCloseOnDestroy.addAll(context.sessionsInUse.values)
            context.sessionPoolByRecordId.values.forEach { pool ->
                sessionsToCloseOnDestroy.addAll(pool)
            }
            context.sessionsInUse.clear()
            context.sessionPoolByRecordId.clear()
        }
    }
    ThingAiStreamManager.contexts.clear()
    ThingAiStreamManager.sessionToTagMap.clear()
    ThingAiStreamManager.activeOperations.clear()
    ThingAiStreamManager.connectionIdToDeviceIdMap.clear()
    ThingAiStreamManager.tokenCache.clear()
    ThingAiStreamManager.managerContextCache.clear()
    // The same session can appear both in use and pooled, so duplicates are dropped by client
    // session id; for example, entries A, A, B lead to two closes.
    val uniqueSessions = sessionsToCloseOnDestroy.distinctBy { it.clientSessionId }
    L.d(
        "AIBUDS_ASR_ThingAiStreamManager",
        "Destroy: Identified ${uniqueSessions.size} unique sessions to close across all contexts."
    )
    uniqueSessions.forEach {
        L.d(
            "AIBUDS_ASR_ThingAiStreamManager",
            "Destroy: Closing SDK session ${it.clientSessionId} for recordId ${it.recordId}"
        )
        // Close requests are sent without waiting for their results. If thingAiStream is already
        // null, no close request is sent.
        ThingAiStreamManager.thingAiStream?.closeSession(it.clientSessionId, DestroySessionCallback(it))
    }
    // The initialized flag is reset only after every close request has been issued.
    ThingAiStreamManager.isManagerInitialized.set(false)
    ThingAiStreamManager.destroyAiStream()
    L.d("AIBUDS_ASR_ThingAiStreamManager", "ThingAiStreamManager state fully cleaned up.")
}
