/*
 * Implements a recommendation action that calls recommendReload on the session's media, voice-call
 * and ambient personalizations, one after another, each tagged with its own string.
 */
package io.mimi.sdk.core.internal.processing.recommendation.action

import io.mimi.sdk.common.logging.toLogString
import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationFailedException
import io.mimi.sdk.processing.ProcessingSession

internal class OnlyFetchAndApplyUserPresetAction(private val session: ProcessingSession) :
    RecommendationAction {
    @Throws(ProcessingRecommendationFailedException::class)
    override suspend fun perform() {
        session.soundPersonalization?.mediaPersonalization?.recommendReload("media")
        session.soundPersonalization?.voiceCallPersonalization?.recommendReload(
            "voiceCall",
        )
        // Runs even when soundPersonalization is null, because only voiceClarity and
        // ambientPersonalization are checked here.
        session.voiceClarity?.ambientPersonalization?.recommendReload("ambient")
    }

    override fun toString(): String = toLogString(this)
}
