/*
 * Splits the manager's sessions into those kept so an active operation can finish and those closed
 * at once, then refills the shared state with only the kept ones. An operation is kept only when a
 * context still exists for its audio tag, and its session id is added to
 * sessionsPendingGracefulDestroy. Pooled entries are closed in every case, and in-use entries are
 * closed unless they belong to a kept operation. The token cache, manager context cache and
 * connection-to-device map are cleared outright. Sessions are then closed one after another, each
 * waiting for its callback before the next starts.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.smart.android.common.utils.L
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.suspendCoroutine

private suspend fun ThingAiStreamManager.gracefulDestroyJob() {
    val trulyActiveContexts = ConcurrentHashMap<Int, EarbudStreamContext>()
    val trulyActiveOperations = ConcurrentHashMap<String, OperationContext>()
    val trulyActiveCidMap = ConcurrentHashMap<String, Int>()
    val sessionsToDestroyImmediately = ArrayList<SessionPoolEntry>()
    // An operation whose audio tag has no context is dropped: it is neither kept nor added to the
    // pending set.
    activeOperations.values.toList().forEach { operationContext ->
        val context = contexts[operationContext.audioTag]
        if (context != null) {
            L.i("AIBUDS_ASR_ThingAiStreamManager", "[Graceful Destroy] Preserving active session ${operationContext.clientSessionId} and its context (tag: ${operationContext.audioTag}).")
            sessionsPendingGracefulDestroy.add(operationContext.clientSessionId)
            trulyActiveContexts[operationContext.audioTag] = context
            trulyActiveOperations[operationContext.clientSessionId] = operationContext
            trulyActiveCidMap[operationContext.clientSessionId] = operationContext.audioTag
        }
    }
    // A context with no kept operation sends every in-use and pooled entry to the close list. A
    // kept context still loses its pools and any in-use entries that belong to other sessions.
    contexts.values.forEach { context ->
        if (!trulyActiveContexts.containsKey(context.tag)) {
            sessionsToDestroyImmediately.addAll(context.sessionsInUse.values)
            context.sessionPoolByRecordId.values.forEach { pool ->
                sessionsToDestroyImmediately.addAll(pool)
            }
        } else {
            context.sessionPoolByRecordId.values.forEach { pool ->
                sessionsToDestroyImmediately.addAll(pool)
            }
            context.sessionsInUse.values.forEach { entry ->
                if (!trulyActiveOperations.containsKey(entry.clientSessionId)) {
                    sessionsToDestroyImmediately.add(entry)
                }
            }
        }
    }
    L.d("AIBUDS_ASR_ThingAiStreamManager", "Atomically swapping manager state...")
    // Each map is refilled only from the kept sets built above, so dropped contexts, operations
    // and tags disappear from the manager.
    contexts.clear()
    contexts.putAll(trulyActiveContexts)
    activeOperations.clear()
    activeOperations.putAll(trulyActiveOperations)
    sessionToTagMap.clear()
    sessionToTagMap.putAll(trulyActiveCidMap)
    tokenCache.clear()
    managerContextCache.clear()
    connectionIdToDeviceIdMap.clear()
    L.d("AIBUDS_ASR_ThingAiStreamManager", "Manager state swapped. ${trulyActiveOperations.size} operations are preserved to finish gracefully.")
    val uniqueIdleSessions = HashSet<String>()
    // The same session can be collected more than once, for example from both a pool and
    // sessionsInUse. The set's add returns false on a repeat, so only the first entry for each
    // clientSessionId is closed.
    val uniqueSessionsToClose = sessionsToDestroyImmediately.filter { uniqueIdleSessions.add(it.clientSessionId) }
    L.d("AIBUDS_ASR_ThingAiStreamManager", "Closing ${uniqueSessionsToClose.size} idle/abandoned sessions immediately.")
    // suspendCoroutine suspends this loop until closeSession's callback resumes it, so closes run
    // strictly in order. The Boolean result is not checked, so a failed close does not stop the
    // loop.
    uniqueSessionsToClose.forEach { sessionEntry ->
        suspendCoroutine<Boolean> { continuation ->
            closeSession(sessionEntry.clientSessionId, gracefulDestroyStreamCallback(continuation))
        }
    }
}
