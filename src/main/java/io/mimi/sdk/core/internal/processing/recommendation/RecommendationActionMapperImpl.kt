/*
 * Turns each Recommendation into an action bound to the ProcessingSession given at construction,
 * so every action it returns works on that same session. A new action object is built on each
 * call.
 */
package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.core.internal.processing.recommendation.action.ApplyDeactivatedProcessingValuesAction
import io.mimi.sdk.core.internal.processing.recommendation.action.ApplyDefaultUserPersonalizationAction
import io.mimi.sdk.core.internal.processing.recommendation.action.OnlyFetchAndApplyUserPresetAction
import io.mimi.sdk.core.internal.processing.recommendation.action.RecommendationAction
import io.mimi.sdk.processing.ProcessingSession

internal class RecommendationActionMapperImpl(
    private val processingSession: ProcessingSession,
) : RecommendationActionMapper {

    /**
     * The when is an expression over the sealed class with no else branch. Adding a new
     * Recommendation case therefore stops this from compiling until the case is mapped here.
     */
    override fun map(result: Recommendation): RecommendationAction = when (result) {
        Recommendation.DisableProcessing -> ApplyDeactivatedProcessingValuesAction(processingSession)
        Recommendation.FetchAndApplyPreset -> OnlyFetchAndApplyUserPresetAction(processingSession)
        Recommendation.ApplyDefaultProcessingSettings -> ApplyDefaultUserPersonalizationAction(
            processingSession
        )
    }

}
