package io.mimi.sdk.profile.processing

/**
 * Уровень точной настройки.
 */
enum class PresetType {
    SOFTER, RECOMMENDED, RICHER;
}
