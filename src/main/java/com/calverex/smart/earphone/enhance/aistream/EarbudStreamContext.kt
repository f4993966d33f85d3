package com.calverex.smart.earphone.enhance.aistream

import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex

/**
 * Internal container class to hold the context for a single earbud stream manager.
 * This class stores all pooled state and resources needed by a single instance.
 */
data class EarbudStreamContext(
    val deviceId: String,
    val tag: Int,
    // Key: audioTag, Value: Pool of ready but unused SessionPoolEntry for that audioTag
    val sessionPoolByRecordId: ConcurrentHashMap<String, LinkedList<SessionPoolEntry>> = ConcurrentHashMap(),
    // Key: audioTag, Value: The ONE SessionPoolEntry currently in use for that audioTag (by one event)
    val sessionsInUse: ConcurrentHashMap<String, SessionPoolEntry> = ConcurrentHashMap(),
    val poolMutex: Mutex = Mutex(), // Mutex for concurrent access protection
    @Volatile
    var isConnected: Boolean = false
)
