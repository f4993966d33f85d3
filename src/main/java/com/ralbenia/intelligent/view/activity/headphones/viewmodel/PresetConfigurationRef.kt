/*
 * Wraps a PresetApplicator as a suspend function, forwarding each personalization preset through
 * MimiLogicViewModel.applyPresetValue and returning the applicator's result.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.valvodex.mimi.processing.PresetApplicator

import io.mimi.sdk.processing.MimiApplicatorResult
import io.mimi.sdk.processing.model.Personalization

internal class PresetConfigurationRef (val applicator: PresetApplicator) : suspend (Personalization.PersonalizationPreset) -> MimiApplicatorResult{
    override suspend fun invoke(preset: Personalization.PersonalizationPreset): MimiApplicatorResult {
        return MimiLogicViewModel.applyPresetValue(applicator, preset)
    }
}
