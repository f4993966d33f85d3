package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiPersonalizationRoute
import io.mimi.sdk.processing.model.Fitting

internal interface LoadSingleProfilePersonalizationUseCase {
	/**
	 * Loads personalization for the given route and fitting. Nothing is returned to the caller.
	 */
	suspend fun loadPersonalization(route: MimiPersonalizationRoute, fitting: Fitting)
}
