/*
 * Loads the up/down preset for a fitting from the personalization API as an update of the shared
 * preset repository observable. invoke hands runAsyncUpdate an AsyncUpdate whose run block calls
 * the API client, together with the default update context and this class's log tag. The
 * AsyncState from runAsyncUpdate is returned unchanged to the caller.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.personalization.PersonalizationApiClient
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.controller.processing.Fitting
import io.mimi.sdk.core.internal.personalization.updownpreset.UpDownPresetRepository
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.defaultUpdateContext
import io.mimi.sdk.core.internal.update.runAsyncUpdate
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset
import io.mimi.sdk.core.util.logTagOf

internal class LoadPersonalizationUpDownPresetUseCaseImpl(
    private val personalizationApiClient: PersonalizationApiClient,
    private val upDownPresetRepository: UpDownPresetRepository
): LoadPersonalizationUpDownPresetUseCase {
    /**
     * Computed once per instance and passed as logId, so this loader's updates can be told apart
     * in logs.
     */
    private val logTag: String = logTagOf(this)

    override suspend fun invoke(fitting: Fitting): AsyncState<UpDownPreset> {
        return upDownPresetRepository.upDownPresets.runAsyncUpdate {
            AsyncUpdate(
                run = {
                    personalizationApiClient.loadUpDownPreset(fitting)
                },
                context = defaultUpdateContext(),
                logId = logTag
            )
        }
    }
}
