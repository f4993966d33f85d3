/*
 * Hands out the up/down preset repository's upDownPresets observable unchanged; invoke() only
 * reads the property and starts no fetch.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.internal.personalization.updownpreset.UpDownPresetRepository

internal class GetUpDownPresetsStatesUseCaseImpl(
    private val upDownPresetRepository: UpDownPresetRepository
) : GetUpDownPresetsStateUseCase {

    override fun invoke() = upDownPresetRepository.upDownPresets
}
