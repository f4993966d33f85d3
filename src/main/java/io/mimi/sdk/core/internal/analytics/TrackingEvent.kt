package io.mimi.sdk.core.internal.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi

/**
 * An analytics event: its name and its own properties. Each event of the SDK's modules is a data
 * class that implements this.
 */
@MsdkInternalApi
interface TrackingEvent {
    val eventName: String
    val properties: Map<String, Any?>
}

/**
 * A plain event with only a name and properties.
 */
@MsdkInternalApi
fun TrackingEvent(eventName: String, properties: Map<String, Any?> = emptyMap()): TrackingEvent =
    object : TrackingEvent {
        override val eventName: String = eventName
        override val properties: Map<String, Any?> = properties
    }

/**
 * An event that starts a timed action; Mixpanel reports the time until startEventName (the finish
 * event's name) is tracked.
 */
@MsdkInternalApi
interface TrackingStartEvent : TrackingEvent {
    val startEventName: String
}

/**
 * Handed to a debug listener for every event actually tracked.
 */
data class DebugTrackingNotification(
    val trackingEvent: TrackingEvent,
    val finishEventName: String?,
    val timestamp: Long,
)

/**
 * Where events go and whether tracking is on.
 */
data class AnalyticsState(
    val environment: AnalyticsEnvironment,
    val enabled: Boolean,
)

/**
 * Adds the user's ids to an event's properties (none when signed out).
 */
internal infix fun Map<String, Any?>.withUserInfo(user: io.mimi.sdk.core.model.MimiUser?): Map<String, Any?> =
    this + mapOf(
        "user_id" to user?.id,
        "user_anonymous" to user?.anonymous,
    )

internal infix fun Map<String, Any?>.withAppInfo(appInfo: AppInfo): Map<String, Any?> =
    this + mapOf(
        "app_name" to appInfo.name,
        "app_package" to appInfo.packageName,
    )
