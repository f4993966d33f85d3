package com.zenlanex.smart.gzlminiapp.core.api.bean

/**
 * Description: Notification
 */
data class MiniAppNotification(
    val eventId: String,
    val eventName: String,
    val payload: Any?
)
