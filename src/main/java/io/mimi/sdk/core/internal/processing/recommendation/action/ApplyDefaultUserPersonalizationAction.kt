/*
 * Implements a recommendation action that calls recommendUserDefaults on the session's media,
 * voice-call and ambient personalizations in turn, each with its own tag string.
 */
package io.mimi.sdk.core.internal.processing.recommendation.action

import io.mimi.sdk.common.logging.toLogString
import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationFailedException
import io.mimi.sdk.processing.ProcessingSession

internal class ApplyDefaultUserPersonalizationAction(private val session: ProcessingSession) :
    RecommendationAction {
    @Throws(ProcessingRecommendationFailedException::class)
    override suspend fun perform() {
        // Safe calls skip any null link. An exception from one call propagates and leaves the
        // later calls unrun.
        session.soundPersonalization?.mediaPersonalization?.recommendUserDefaults(
            "media",
        )
        session.soundPersonalization?.voiceCallPersonalization?.recommendUserDefaults(
            "voiceCall",
        )
        // voiceClarity is checked on its own, so ambient still runs when soundPersonalization is
        // null.
        session.voiceClarity?.ambientPersonalization?.recommendUserDefaults("ambient")
    }

    override fun toString(): String = toLogString(this)
}
