package io.mimi.sdk.core.model.personalization

/**
 * Levels to draw how personalization changes the sound, one item per band.
 */
data class PersonalizationVisualization(
    val levels: List<PersonalizationLevelsItem>,
)

data class PersonalizationLevelsItem(
    val nonPersonalized: Double,
    val personalized: Double,
    val optimal: Double,
)
