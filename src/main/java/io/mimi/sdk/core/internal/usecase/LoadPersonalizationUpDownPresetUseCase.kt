/*
 * Declares the contract for loading an up/down preset for a given fitting, with the outcome
 * returned as an AsyncState.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.controller.processing.Fitting
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset

internal interface LoadPersonalizationUpDownPresetUseCase {
    suspend operator fun invoke(fitting: Fitting): AsyncState<UpDownPreset>
}
