/*
 * Exposes the personalization controller's observable as a flow of visualizations that have
 * finished loading and carry at least one level.
 */
package io.mimi.sdk.profile.usecase

import io.mimi.sdk.common.observable.asFlow
import io.mimi.sdk.core.controller.PersonalizationController
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization
import io.mimi.sdk.profile.utils.isTerminal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

internal class GetLatestPersonalizationVisualizationFlowUseCaseImpl internal constructor(
    private val personalizationController: PersonalizationController
) : GetLatestPersonalizationVisualizationFlowUseCase {

    override fun invoke(): Flow<PersonalizationVisualization> = personalizationController.observable.asFlow()
        .filter { it.loadingState.isTerminal() }
        .filter { it.value?.levels?.isNotEmpty() == true }
        .map { it.value!! }
}
