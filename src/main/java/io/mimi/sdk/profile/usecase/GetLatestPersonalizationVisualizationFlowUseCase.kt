package io.mimi.sdk.profile.usecase

import io.mimi.sdk.core.model.personalization.PersonalizationVisualization
import kotlinx.coroutines.flow.Flow

/**
 * The latest personalization visualization, as a flow.
 */
internal interface GetLatestPersonalizationVisualizationFlowUseCase {
    operator fun invoke(): Flow<PersonalizationVisualization>
}
