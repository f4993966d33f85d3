/*
 * Tracks analytics events through the runner: each call gets a Mixpanel instance, checks whether
 * analytics is enabled, then sends the event with mapped properties, may start a duration timer
 * and notifies the debug listener.
 */
package io.mimi.sdk.core.internal.analytics

import io.mimi.sdk.common.logging.MimiLog

internal class AnalyticsServiceImpl(
    private val analyticsRunner: AnalyticsRunner,
    private val msdkPropertiesMapper: AnalyticsMsdkPropertiesMapper
) : AnalyticsService {
    private val log by MimiLog

    // Notified of every event tracked while analytics is enabled
    var trackingListener: ((DebugTrackingNotification) -> Unit)? = null

    override fun track(event: TrackingEvent) {
        trackInternal(event, null)
    }

    override fun trackStart(event: TrackingStartEvent) {
        // Start events pass their startEventName as the name to time.
        trackInternal(event, event.startEventName)
    }

    fun flushEvents() {
        // Flushes whether or not analytics is enabled.
        analyticsRunner.runWithMixpanel { mixpanel, _ -> mixpanel.flush() }
    }

    private fun trackInternal(event: TrackingEvent, finishEventName: String?) {
        analyticsRunner.runWithMixpanel { mixpanel, analyticsState ->
            if (analyticsState.enabled) {
                mixpanel.trackMap(event.eventName, msdkPropertiesMapper.map(event))
                log.error("Tracked event -> \"${event.eventName}\" - ${event.properties} with environment: $analyticsState")

                // Called after the start event is tracked, so Mixpanel times from here until an
                // event with this name is tracked; the start event itself carries no duration.
                finishEventName?.let { mixpanel.timeEvent(it) }

                trackingListener?.invoke(
                    DebugTrackingNotification(
                        trackingEvent = event,
                        finishEventName = finishEventName,
                        timestamp = System.currentTimeMillis()
                    )
                )
            } else {
                log.error("Analytics is disabled, not tracking event -> \"${event.eventName}\" - ${event.properties} with environment: $analyticsState")
            }
        }
    }
}
