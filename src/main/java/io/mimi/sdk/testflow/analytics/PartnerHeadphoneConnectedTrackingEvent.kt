/*
 * Tracking event with a default name; callers supply only the property map sent along.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

internal data class PartnerHeadphoneConnectedTrackingEvent(
    override val eventName: String = "Partner Headphone Connected",
    override val properties: Map<String, Any?>
) : TrackingEvent
