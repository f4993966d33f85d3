/*
 * Decides where a Start state leads once enough user statuses are known. Until then it hands the
 * state back unchanged. After that it builds a capability from the year-of-birth, test-results and
 * active-group statuses. It then either disables processing and returns Unavailable, or fetches a
 * preset and returns Available.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition.usecase

import io.mimi.sdk.core.internal.processing.recommendation.PersonalizationCapability
import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.Recommendation
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationProcessor
import io.mimi.sdk.core.internal.processing.recommendation.detection.ActiveGroupStatus
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserTestResultsStatus
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserYearOfBirthStatus

internal class StartTransitionUseCaseImpl(
    private val processor: RecommendationProcessor
) : StartTransitionUseCase {

    override suspend fun invoke(updatedState: ProcessingRecommendationState.Start): ProcessingRecommendationState {
        // Because && binds tighter than ||, a NoUser status passes even when the other statuses
        // are still null. Otherwise all three must be non-null, and test results must not be
        // Undefined.
        if (!updatedState.isStartable()) return updatedState

        val capability = PersonalizationCapability(
            updatedState.yearOfBirthStatus is UserYearOfBirthStatus.UserWithYoB,
            hasTestResults(updatedState),
            hasActiveGroup(updatedState)
        )
        return when {
            // An empty capability disables processing here, while the Unavailable transitions
            // leave the processor untouched.
            !capability.hasAny() -> {
                processor.process(Recommendation.DisableProcessing)
                ProcessingRecommendationState.Unavailable
            }
            else -> {
                // Starting fetches and applies a preset, whereas leaving Unavailable only applies
                // default settings.
                processor.process(Recommendation.FetchAndApplyPreset)
                ProcessingRecommendationState.Available(capability)
            }
        }
    }

    // Startable when there is no user at all, or once every status has been detected
    private fun ProcessingRecommendationState.Start.isStartable() =
        yearOfBirthStatus == UserYearOfBirthStatus.NoUser ||
                yearOfBirthStatus != null &&
                testResultsStatus != null &&
                testResultsStatus != UserTestResultsStatus.Undefined &&
                activeGroupStatus != null

    /**
     * With NoUser this is false even if the status says HasActiveGroup, so a start with no user
     * can only fail the capability check and end Unavailable. A null status also gives false.
     */
    private fun hasActiveGroup(updatedState: ProcessingRecommendationState.Start) =
        updatedState.yearOfBirthStatus !is UserYearOfBirthStatus.NoUser &&
                updatedState.activeGroupStatus is ActiveGroupStatus.HasActiveGroup

    /**
     * Follows the same NoUser rule as hasActiveGroup. For example, NoUser with HasTestResults
     * still gives false.
     */
    private fun hasTestResults(updatedState: ProcessingRecommendationState.Start) =
        updatedState.yearOfBirthStatus !is UserYearOfBirthStatus.NoUser &&
                updatedState.testResultsStatus is UserTestResultsStatus.HasTestResults
}
