/*
 * Wraps an IntensityApplicator as a suspend function, passing each intensity through
 * MimiLogicViewModel.applyIntensityValue and returning its result.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.valvodex.mimi.processing.IntensityApplicator

import io.mimi.sdk.processing.MimiApplicatorResult

internal class IntensityConfigurationRef (val applicator: IntensityApplicator) : suspend (Double) -> MimiApplicatorResult{
    override suspend fun invoke(intensity: Double): MimiApplicatorResult {
        return MimiLogicViewModel.applyIntensityValue(applicator, intensity)
    }
}
