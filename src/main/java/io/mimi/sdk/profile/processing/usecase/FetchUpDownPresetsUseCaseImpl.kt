/*
 * Fetches fine-tuning presets from the repository and passes the returned availability straight to
 * analytics tracking.
 */
package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.profile.processing.FineTuningPresetRepository
import io.mimi.sdk.profile.processing.analytics.TrackProfilePresetsFetchUseCase

internal class FetchUpDownPresetsUseCaseImpl(
    private val fineTuningPresetRepository: FineTuningPresetRepository,
    private val trackProfilePresetsFetchUseCase: TrackProfilePresetsFetchUseCase,
) : FetchUpDownPresetsUseCase {
    /**
     * Tracking runs only after fetchPresets returns. If the fetch throws, no event is sent.
     */
    override suspend fun invoke() {
        fineTuningPresetRepository
            .fetchPresets()
            .let(trackProfilePresetsFetchUseCase::trackFetch)
    }
}
