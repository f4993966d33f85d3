/*
 * Loads the current user's personalization visualization from the API into the repository's
 * visualization holder through an AsyncUpdate. The update's data source fetches from the API
 * client and maps the response with the visualization mapper. Its result replaces the held value.
 * A 422 error response becomes an empty visualization instead of a failure.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.common.logging.tagFor
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.api.personalization.PersonalizationApiClient
import io.mimi.sdk.core.internal.personalization.PersonalizationRepository
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.applyToAndIgnoreException
import io.mimi.sdk.core.internal.update.replace
import io.mimi.sdk.core.mapper.response.PersonalizationVisualizationMapper
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization

/**
 * Loads the personalization visualization from the API.
 */
internal class LoadPersonalizationVisualizationUseCaseImpl(
    private val personalizationApiClient  : PersonalizationApiClient,
    private val personalizationRepository : PersonalizationRepository,
    private val visualizationLevelsMapper: PersonalizationVisualizationMapper,
) : LoadPersonalizationVisualizationUseCase {

	private val log by MimiLog
	private val logTag: String = tagFor(this)

	/**
	 * A null tag falls back to this class's own log tag.
	 */
	override suspend fun loadPersonalizationVisualization(tag: String?) {
		personalizationRepository.visualization
			.applyToAndIgnoreException {
				AsyncUpdate(
					dataSource = { loadVisualizationLevels() },
					update = replace(),
					tag = tag ?: logTag
				)
			}
	}

	private suspend fun loadVisualizationLevels(): PersonalizationVisualization {
		return try {
			visualizationLevelsMapper.mapVisualization(personalizationApiClient.visualization())
		} catch (e: MimiCoreException.MimiErrorResponse) {
			handleVisualizationError(e)
		}
	}

	private fun handleVisualizationError(e: MimiCoreException.MimiErrorResponse): PersonalizationVisualization {
		// Only status 422 means no visualization exists for this user: it yields an empty level
		// list and an info log. Any other status rethrows the same exception out of the data
		// source.
		return when (e.status) {
			422 -> PersonalizationVisualization(emptyList()).also {
				log.info("Visualization is not available for the current user",
					error = e)
			}
			else -> throw e
		}
	}

}
