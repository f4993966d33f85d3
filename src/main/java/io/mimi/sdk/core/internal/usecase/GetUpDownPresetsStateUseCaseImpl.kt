/*
 * Hands callers the repository's up/down preset observable itself. They observe the same state
 * that the load use case and the logout scenario both update.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.internal.personalization.updownpreset.UpDownPresetRepository
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset

internal class GetUpDownPresetsStateUseCaseImpl(
    private val repository: UpDownPresetRepository,
): GetUpDownPresetsStateUseCase {
    override fun invoke(): MimiObservable<AsyncState<UpDownPreset?>> {
        return repository.upDownPresets
    }
}
