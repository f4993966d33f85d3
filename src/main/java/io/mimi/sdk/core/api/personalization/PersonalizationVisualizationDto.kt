/*
 * Body of the visualization endpoint: a list of levels, each holding three Double values.
 */
package io.mimi.sdk.core.api.personalization

import androidx.annotation.Keep

@Keep
internal data class PersonalizationVisualizationDto(
    val levels: List<PersonalizationLevelsItemDto>,
)

@Keep
internal data class PersonalizationLevelsItemDto(
    val nonPersonalized: Double,
    val personalized: Double,
    val optimal: Double,
)
