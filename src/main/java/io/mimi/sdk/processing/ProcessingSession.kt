/*
 * Wraps the optional sound-personalization and voice-clarity features of one session and forwards
 * suspend and resume requests to a SessionSuspender, logging each result.
 */
package io.mimi.sdk.processing

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.processing.features.soundpersonalization.SoundPersonalizationFeature
import io.mimi.sdk.processing.features.voiceclarity.VoiceClarityFeature
import io.mimi.sdk.processing.internal.suspension.SessionSuspender
import io.mimi.sdk.processing.suspension.SuspensionRequestResult

/**
 * When sound personalization or its media personalization is absent, the suspender receives an
 * empty list.
 */
class ProcessingSession internal constructor(
    internal val soundPersonalization: SoundPersonalizationFeature?,
    internal val voiceClarity: VoiceClarityFeature?,
) {

    // Only the media personalization takes part in session suspension
    private val suspender = SessionSuspender(
        listOfNotNull(
            soundPersonalization?.mediaPersonalization?.suspendableEnabledParameter,
        )
    )

    private val log by MimiLog
    /**
     * Returns the suspender's result unchanged; the also block only logs it before returning.
     */
    suspend fun resume(): SuspensionRequestResult {
        return suspender.resume().also {
            log.error("Resume: result: $it")
        }
    }

    suspend fun suspendSession(): SuspensionRequestResult {
        return suspender.suspend().also {
            log.error("Suspend: result: $it")
        }
    }
}
