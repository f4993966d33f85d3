/*
 * Loads a personalization for one fitting from the API client. It translates the route's subtype
 * into a personalization mode and passes the route's sex and age along.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.personalization.PersonalizationApiClient
import io.mimi.sdk.core.api.personalization.PersonalizationMode
import io.mimi.sdk.core.model.MimiPersonalizationRoute
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization

internal class LoadSingleProfilePersonalizationUseCaseImpl(
	private val personalizationApiClient: PersonalizationApiClient,
) : LoadSingleProfilePersonalizationUseCase {

	override suspend fun loadPersonalization(
		route: MimiPersonalizationRoute,
		fitting: Fitting
	): Personalization {
		val personalizationMode = route.toPersonalizationMode()
		return personalizationApiClient.load(
			mode = personalizationMode,
			fitting = fitting,
			sex = route.sex,
			age = route.age
		)
	}

	/**
	 * The when is used as a return value without an else branch. A new route subtype therefore
	 * fails to compile until a matching mode is added here.
	 */
	private fun MimiPersonalizationRoute.toPersonalizationMode(): PersonalizationMode {
		return when (this) {
			is MimiPersonalizationRoute.Profile ->
				PersonalizationMode.PROFILE
			is MimiPersonalizationRoute.SocioDemographic ->
				PersonalizationMode.SOCIO_DEMOGRAPHIC
			is MimiPersonalizationRoute.None ->
				PersonalizationMode.NONE
		}
	}

}
