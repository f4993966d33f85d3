package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiPersonalizationRoute
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization

internal interface LoadSingleProfilePersonalizationUseCase {
	/**
	 * Loads personalization for the given route and fitting.
	 */
	suspend fun loadPersonalization(route: MimiPersonalizationRoute, fitting: Fitting): Personalization
}
