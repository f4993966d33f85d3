/*
 * Wraps an IsEnabledApplicator as a suspend function that forwards each switch value through
 * MimiLogicViewModel.applyEnabledValue.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.valvodex.mimi.processing.IsEnabledApplicator

import io.mimi.sdk.processing.MimiApplicatorResult

internal class EnabledConfigurationRef (val applicator: IsEnabledApplicator) : suspend(Boolean) -> MimiApplicatorResult{
    override suspend fun invoke(enabled: Boolean): MimiApplicatorResult {
        return MimiLogicViewModel.applyEnabledValue(applicator, enabled)
    }
}
