/*
 * Converts up/down presets between the domain model and their persisted DTOs in both directions.
 * Each step copies fields one to one, and the top-level mappers delegate to the metadata and
 * preset mappers.
 */
package io.mimi.sdk.core.internal.personalization.updownpreset.persistence

import io.mimi.sdk.core.model.personalization.updown.Default
import io.mimi.sdk.core.model.personalization.updown.Down
import io.mimi.sdk.core.model.personalization.updown.Metadata
import io.mimi.sdk.core.model.personalization.updown.Presets
import io.mimi.sdk.core.model.personalization.updown.Up
import io.mimi.sdk.core.model.personalization.updown.UpDownPreset

/**
 * Used when loading from the store: metadata and presets are mapped separately.
 */
internal fun UpDownPresetPersistentDto.toUpDownPreset(): UpDownPreset = UpDownPreset(
    metadata = metadata.toMetadata(),
    presets = presets.toPresets()
)

internal fun MetadataPersistentDto.toMetadata() = Metadata(name, techLevel, version)

internal fun Metadata.toMetadataPersistentDto() = MetadataPersistentDto(name, techLevel, version)

/**
 * Used when saving: the inverse of toUpDownPreset, so a round trip keeps name, techLevel, version
 * and the payloads.
 */
internal fun UpDownPreset.toPersistentDto(): UpDownPresetPersistentDto = UpDownPresetPersistentDto(
    metadata = metadata.toMetadataPersistentDto(),
    presets = presets.toPresetsPersistentDto()
)

/**
 * An absent preset stays null; a present one is wrapped by its slot type, e.g. down becomes
 * Down(payload).
 */
internal fun PresetsPersistentDto.toPresets(): Presets = Presets(
    default = default?.let { Default(it.payload) },
    down = down?.let { Down(it.payload) },
    up = up?.let { Up(it.payload) },
)

/**
 * Drops the slot type and keeps only the payload, because the field name already records whether
 * it is default, down or up.
 */
internal fun Presets.toPresetsPersistentDto(): PresetsPersistentDto = PresetsPersistentDto(
    default = default?.let { PresetPersistentDto(it.payload) },
    down = down?.let { PresetPersistentDto(it.payload) },
    up = up?.let { PresetPersistentDto(it.payload) },
)
