/*
 * Body of the up/down preset endpoint: metadata (name, tech level, version) and a group of payload
 * presets.
 */
package io.mimi.sdk.core.api.personalization.updownpreset

import androidx.annotation.Keep

@Keep
internal data class UpDownPresetDto(
    val metadata: MetadataDto,
    val presets: PresetsDto,
) {
    @Keep
    data class MetadataDto(
        val name: String,
        val techLevel: Int,
        val version: Int,
    )

    /**
     * Each of default, down and up is nullable with a null default, so the mapper may receive any
     * of them missing.
     */
    @Keep
    data class PresetsDto(
        val default: PresetDto? = null,
        val down: PresetDto? = null,
        val up: PresetDto? = null,
    )

    @Keep
    data class PresetDto(
        val payload: String,
    )
}
