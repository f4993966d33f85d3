/*
 * Applies one percentage intensity to the media, voice-call and ambient personalization modules of
 * the current processing session, and records analytics only when the media module accepts the
 * value. The session is fetched once for each call. If the session or any module along a chain is
 * null, that chain is skipped without error. The percentage is normalized once, so all three
 * modules and the analytics event get the same value. Only the media result is inspected; the
 * voice-call and ambient results are discarded.
 */
package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.processing.ProcessingParameterResult
import io.mimi.sdk.processing.ProcessingSession
import io.mimi.sdk.processing.features.common.PersonalizationModule
import io.mimi.sdk.profile.processing.PresetType
import io.mimi.sdk.profile.processing.analytics.TrackProcessingSetIntensityUseCase

internal class SetProcessingIntensityUseCaseImpl(
    private val sessionProvider: () -> ProcessingSession?,
    private val trackProcessingSetIntensityUseCase: TrackProcessingSetIntensityUseCase
) : SetProcessingIntensityUseCase {
    override suspend fun setIntensity(intensity: Int, presetSelection: PresetType) {
        val session = sessionProvider()
        val normalizedIntensity = intensity.toNormalizedIntensity()
        // A missing session or module gives a null result here, and runIfSuccess treats null as
        // not successful, so nothing is tracked.
        session?.soundPersonalization
            ?.mediaPersonalization
            ?.applyIntensityParameter(normalizedIntensity)
            .runIfSuccess {
                trackProcessingSetIntensityUseCase.trackSetIntensity(
                    value = normalizedIntensity,
                    presetType = presetSelection
                )
            }

        session?.soundPersonalization
            ?.voiceCallPersonalization
            ?.applyIntensityParameter(normalizedIntensity)

        session?.voiceClarity
            ?.ambientPersonalization
            ?.applyIntensityParameter(normalizedIntensity)
    }

    // Maps a percentage (0..100) to the 0.0..1.0 range.
    private fun Int.toNormalizedIntensity(): Double {
        // For example, 75 becomes 0.75; values outside 0..100 pass through scaled the same way, so
        // 150 becomes 1.5.
        return this * 0.01
    }

    private fun ProcessingParameterResult?.runIfSuccess(action: () -> Unit) {
        if (this is ProcessingParameterResult.Success) {
            action()
        }
    }

    /**
     * Evaluates to null when the module or its intensity parameter is absent; otherwise it
     * evaluates to whatever setValue returns.
     */
    private suspend fun PersonalizationModule?.applyIntensityParameter(
        intensity: Double
    ) = this?.intensityParameter?.setValue(intensity)
}
