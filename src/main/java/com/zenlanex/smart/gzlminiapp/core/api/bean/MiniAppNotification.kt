package com.zenlanex.smart.gzlminiapp.core.api.bean

import com.calverex.android.eventbus.ThingLiveBus

/**
 * Description: Notification
 */
data class MiniAppNotification(
    val eventId: String,
    val eventName: String,
    val payload: Any?
)

/**
 * Event bus definition carrying notifications that mini apps send to native listeners.
 */
interface MiniAppNotificationEvent {
    fun onEvent(): ThingLiveBus.Channel<MiniAppNotification>
}
