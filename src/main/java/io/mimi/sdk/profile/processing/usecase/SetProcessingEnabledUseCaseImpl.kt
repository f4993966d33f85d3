package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.processing.ProcessingParameterResult
import io.mimi.sdk.processing.ProcessingSession
import io.mimi.sdk.processing.features.common.PersonalizationModule
import io.mimi.sdk.profile.processing.analytics.TrackProcessingSetEnabledUseCase

class SetProcessingEnabledUseCaseImpl(
    private val sessionProvider: () -> ProcessingSession?,
    private val trackProcessingSetEnabledUseCase: TrackProcessingSetEnabledUseCase,
) : SetProcessingEnabledUseCase {

    override suspend fun setEnabled(enabled: Boolean) {
        val session = sessionProvider()

        // Set enabled parameter of each personalization module
        // If no processing session exists, no further action is required
        // No event should be tracked in this case
        // The event is tracked only when updating the media personalization succeeded
        session?.soundPersonalization?.mediaPersonalization
            ?.setModuleEnabled(enabled)
            ?.runIfSuccess {
                trackProcessingSetEnabledUseCase.trackSetEnabled(enabled)
            }
        // Voice-call and ambient modules are updated after media and their results are ignored, so
        // a failure there never affects tracking.
        session?.soundPersonalization?.voiceCallPersonalization?.setModuleEnabled(enabled)
        session?.voiceClarity?.ambientPersonalization?.setModuleEnabled(enabled)
    }

    /**
     * A null result, from a missing module or parameter, counts as not successful.
     */
    private fun ProcessingParameterResult?.runIfSuccess(block: () -> Unit) {
        if (this is ProcessingParameterResult.Success) {
            block()
        }
    }

    /**
     * Returns null when the module or its enabled parameter is absent.
     */
    private suspend fun PersonalizationModule?.setModuleEnabled(
        enabled: Boolean,
    ): ProcessingParameterResult? {
        return this?.enabledParameter?.setValue(enabled)
    }
}
