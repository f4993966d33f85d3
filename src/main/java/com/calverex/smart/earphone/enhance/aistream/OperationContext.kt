package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.ThingAiStreamListener

/**
 * Internal container class to hold context of an ongoing event.
 */
data class OperationContext(
    val recordId: String,                // audioTag string
    val deviceId: String,
    val audioTag: Int,                   // audioTag Int
    val clientSessionId: String,         // The clientSessionId this operation is tied to
    var clientEventId: String?,          // Will be null until onStart is called
    val taskListener: ThingAiStreamListener,
    val externalEventCallback: EventStartCallback
)
