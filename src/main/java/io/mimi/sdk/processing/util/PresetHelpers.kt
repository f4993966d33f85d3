package io.mimi.sdk.processing.util

import io.mimi.sdk.processing.model.Personalization

/**
 * Transform string payload to preset format.
 */
fun String.toPreset(): Personalization.PersonalizationPreset = Personalization.PersonalizationPreset(this)
