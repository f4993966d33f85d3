/*
 * Implements the empty group fetcher interface with a class that keeps three injected use cases as
 * private fields: the active group value, group personalization and single-profile personalization
 * loaders. It declares no methods of its own.
 */
package io.mimi.sdk.core.internal.processing.usecase

import io.mimi.sdk.core.internal.usecase.GetActiveGroupValueUseCase
import io.mimi.sdk.core.internal.usecase.LoadGroupPersonalizationUseCase
import io.mimi.sdk.core.internal.usecase.LoadSingleProfilePersonalizationUseCase

internal class FetchGroupPresetParameterUseCaseImpl(
    private val getActiveGroupValueUseCase: GetActiveGroupValueUseCase,
    private val loadGroupPersonalizationUseCase: LoadGroupPersonalizationUseCase,
    private val loadSingleProfilePersonalizationUseCase: LoadSingleProfilePersonalizationUseCase
) : FetchGroupPresetParameterUseCase
