/*
 * Copies an up/down preset DTO into the model: metadata name, tech level and version go across
 * unchanged, and each of the default, down and up presets is wrapped in its own type only when
 * present.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.core.api.personalization.updownpreset.UpDownPresetDto
import io.mimi.sdk.core.model.personalization.updown.Default
import io.mimi.sdk.core.model.personalization.updown.Down
import io.mimi.sdk.core.model.personalization.updown.Metadata
import io.mimi.sdk.core.model.personalization.updown.Presets
import io.mimi.sdk.core.model.personalization.updown.Up
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset

internal class UpDownPresetMapper {
    fun mapUpDownPreset(upDownPresetDto: UpDownPresetDto): UpDownPreset = UpDownPreset(
        metadata = with(upDownPresetDto.metadata) {
            Metadata(
                name = name,
                techLevel = techLevel,
                version = version
            )
        },
        presets = with(upDownPresetDto.presets) {
            // A missing preset stays null instead of becoming an empty payload, and the three
            // presets can each be absent independently of the others.
            Presets(
                default = default?.let { Default(payload = it.payload) },
                down = down?.let { Down(payload = it.payload) },
                up = up?.let { Up(payload = it.payload) }
            )
        }
    )
}
