package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo

/**
 * Internal container class to hold session information, including associated agent token info.
 */
data class SessionPoolEntry(
    val clientSessionId: String,
    val recordId: String,
    val agentTokenInfo: ThingAgentTokenInfo, // Store the full token info
    val deviceId: String,
    @Volatile
    var isInUse: Boolean = false,        // Flag to indicate if this session is currently assigned to an event
    @Volatile
    var associatedClientEventId: String? = null, // Stores the clientEventId if this session is currently in use for an event
    val creationTimestamp: Long = System.currentTimeMillis(),
    @Volatile
    var lastUsedTimestamp: Long = System.currentTimeMillis()
)
