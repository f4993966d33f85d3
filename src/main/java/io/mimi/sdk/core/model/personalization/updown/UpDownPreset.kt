package io.mimi.sdk.core.model.personalization.updown

/**
 * A bundle of presets around the user's own one: the default, one step down and one step up.
 */
data class UpDownPreset(
    val metadata: Metadata,
    val presets: Presets,
)

data class Metadata(
    val name: String,
    val techLevel: Int,
    val version: Int,
)

data class Default(val payload: String)

data class Down(val payload: String)

data class Up(val payload: String)
