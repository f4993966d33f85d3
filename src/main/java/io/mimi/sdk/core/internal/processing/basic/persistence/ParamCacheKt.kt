/*
 * Typed getters and setters over ParamCache, one pair per persisted parameter, each keyed by its
 * DTO class. Getters return null when nothing is stored, and setters given null remove the entry
 * instead of writing one.
 */
@file:JvmName("ParamCacheKt")

package io.mimi.sdk.core.internal.processing.basic.persistence

import io.mimi.sdk.core.internal.processing.basic.persistence.ProcessingParameterPersistentDto.Intensity
import io.mimi.sdk.core.internal.processing.basic.persistence.ProcessingParameterPersistentDto.IsEnabled
import io.mimi.sdk.core.internal.processing.basic.persistence.ProcessingParameterPersistentDto.Preset
import io.mimi.sdk.processing.model.Personalization

// Intensity

internal fun ParamCache.getIntensity(): Double? =
    (get(Intensity::class) as Intensity?)?.value

/**
 * For example, setIntensity(0.5) stores Intensity(0.5) and getIntensity() then returns 0.5;
 * setIntensity(null) removes it, and getIntensity() returns null.
 */
internal fun ParamCache.setIntensity(value: Double?) {
    if (value == null) remove(Intensity::class)
    else set(Intensity(value))
}

// Preset

internal fun ParamCache.getPreset(): Personalization.PersonalizationPreset? =
    (get(Preset::class) as Preset?)?.value

internal fun ParamCache.setPreset(value: Personalization.PersonalizationPreset?) {
    if (value == null) remove(Preset::class)
    else set(Preset(value))
}

// Enabled

internal fun ParamCache.isEnabled(): Boolean? =
    (get(IsEnabled::class) as IsEnabled?)?.value

internal fun ParamCache.setEnabled(value: Boolean?) {
    if (value == null) remove(IsEnabled::class)
    else set(IsEnabled(value))
}
