/*
 * Maps a visualization DTO into the model by copying each level's non-personalized, personalized
 * and optimal values in list order, so an empty level list yields an empty visualization.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.core.api.personalization.PersonalizationVisualizationDto
import io.mimi.sdk.core.model.personalization.PersonalizationLevelsItem
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization

internal class PersonalizationVisualizationMapper {
    fun mapVisualization(input: PersonalizationVisualizationDto) = PersonalizationVisualization(
        levels = input.levels.map { PersonalizationLevelsItem(nonPersonalized = it.nonPersonalized, personalized = it.personalized, optimal = it.optimal) }
    )
}
