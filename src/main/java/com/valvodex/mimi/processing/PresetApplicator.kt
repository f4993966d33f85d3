/*
 * Passes a preset, which may be null, straight to the shared applicator, where null leads to a
 * reset event.
 */
package com.valvodex.mimi.processing

import io.mimi.sdk.processing.MimiApplicatorResult
import io.mimi.sdk.processing.model.Personalization

class PresetApplicator (
    private val applicator: MimiProcessingApplicator
) {

    fun applyPreset(preset: Personalization.PersonalizationPreset?): MimiApplicatorResult {
        return applicator.applyPreset(preset)
    }
}
