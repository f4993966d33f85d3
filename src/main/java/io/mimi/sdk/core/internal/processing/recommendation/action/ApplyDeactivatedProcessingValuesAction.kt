/*
 * Implements a recommendation action that calls recommendDeactivated on the session's media,
 * voice-call and ambient personalizations in that order, giving each its own tag string.
 */
package io.mimi.sdk.core.internal.processing.recommendation.action

import io.mimi.sdk.common.logging.toLogString
import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationFailedException
import io.mimi.sdk.processing.ProcessingSession

internal class ApplyDeactivatedProcessingValuesAction(private val session: ProcessingSession) :
    RecommendationAction {
    @Throws(ProcessingRecommendationFailedException::class)
    override suspend fun perform() {
        // A null soundPersonalization skips both the media and voice-call calls. A thrown failure
        // stops the calls after it.
        session.soundPersonalization?.mediaPersonalization?.recommendDeactivated("media")
        session.soundPersonalization?.voiceCallPersonalization?.recommendDeactivated(
            "voiceCall",
        )
        session.voiceClarity?.ambientPersonalization?.recommendDeactivated("ambient")
    }

    override fun toString(): String = toLogString(this)
}
