/*
 * Plain analytics event named "Profile Launch Personalization Visualization", with properties the
 * caller must supply.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

data class ProfileLaunchPersonalizationVisualizationTrackingEvent(
    override val eventName: String = "Profile Launch Personalization Visualization",
    override val properties: Map<String, Any?>
) : TrackingEvent
