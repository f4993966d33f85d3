/*
 * Loads the up/down preset for a fitting from the personalization API and stores it in the
 * repository's preset data. updateUpDownPresets builds an AsyncUpdate whose data source is that
 * API call and whose update step is replace(), so the held preset is overwritten rather than
 * merged. It then returns the value that applyTo yields.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.createLogTag
import io.mimi.sdk.core.api.personalization.PersonalizationApiClient
import io.mimi.sdk.core.internal.personalization.updownpreset.UpDownPresetRepository
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.applyTo
import io.mimi.sdk.core.internal.update.replace
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset
import io.mimi.sdk.processing.model.Fitting

internal class UpdateUpDownPresetsUseCaseImpl(
    private val personalizationApiClient: PersonalizationApiClient,
    private val upDownPresetRepository: UpDownPresetRepository
) : UpdateUpDownPresetsUseCase {

    private val logTag = createLogTag()

    override suspend fun updateUpDownPresets(fitting: Fitting): UpDownPreset {
        return upDownPresetRepository.upDownPresets.applyTo(
            update = {
                AsyncUpdate(
                    dataSource = { personalizationApiClient.loadUpDownPreset(fitting) },
                    update = replace(),
                    tag = logTag
                )
            }
        )
    }
}
