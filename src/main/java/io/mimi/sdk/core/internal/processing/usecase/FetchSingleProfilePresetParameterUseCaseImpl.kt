/*
 * Implements the empty single-profile fetcher interface with a class that keeps one injected
 * single-profile personalization loader and declares no methods.
 */
package io.mimi.sdk.core.internal.processing.usecase

import io.mimi.sdk.core.internal.usecase.LoadSingleProfilePersonalizationUseCase

internal class FetchSingleProfilePresetParameterUseCaseImpl(
    private val loadUserPersonalizationUseCase: LoadSingleProfilePersonalizationUseCase
) : FetchSingleProfilePresetParameterUseCase
