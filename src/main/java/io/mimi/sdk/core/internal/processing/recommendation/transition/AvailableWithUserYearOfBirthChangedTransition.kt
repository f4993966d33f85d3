/*
 * Handles a year-of-birth change while processing is available. All three capability flags are
 * rebuilt. The year-of-birth flag comes from the new status. The test-results and active-group
 * flags are kept from the current state unless the status is NoUser, which clears them. The
 * updated capability then decides between keeping Available with a preset fetch and disabling
 * processing into Unavailable.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition

import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.Recommendation
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationProcessor
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserYearOfBirthStatus

internal class AvailableWithUserYearOfBirthChangedTransition(
    private val recommendationProcessor: RecommendationProcessor
) : Transition<ProcessingRecommendationState.Available, RecommendationTrigger.UserYearOfBirthChanged> {

    override suspend fun transitionTo(
        currentState: ProcessingRecommendationState.Available,
        trigger: RecommendationTrigger.UserYearOfBirthChanged
    ): ProcessingRecommendationState {
        // The test-results flag is filled by isBirthYearSettingEnabled and the active-group flag
        // by isBirthYearCapabilityEnabled. With a NoUser status both become false, so only the
        // year-of-birth check below can keep any capability.
        val capability = currentState.capability.copy(
            hasYearOfBirth = trigger.status is UserYearOfBirthStatus.UserWithYoB,
            hasTestResults = isBirthYearSettingEnabled(trigger, currentState),
            hasActiveGroup = isBirthYearCapabilityEnabled(trigger, currentState)
        )

        return if (capability.hasAny()) {
            recommendationProcessor.process(Recommendation.FetchAndApplyPreset)
            ProcessingRecommendationState.Available(capability)
        } else {
            recommendationProcessor.process(Recommendation.DisableProcessing)
            ProcessingRecommendationState.Unavailable
        }
    }

    /**
     * This returns the current active-group flag unchanged for any status except NoUser, which
     * yields false.
     */
    fun isBirthYearCapabilityEnabled(
        trigger: RecommendationTrigger.UserYearOfBirthChanged,
        currentState: ProcessingRecommendationState.Available
    ): Boolean {
        return if (trigger.status == UserYearOfBirthStatus.NoUser) {
            false
        } else {
            currentState.capability.hasActiveGroup
        }
    }

    /**
     * This returns the current test-results flag unchanged for any status except NoUser, which
     * yields false. For example, an Available state with hasTestResults true and a NoUser trigger
     * yields false.
     */
    fun isBirthYearSettingEnabled(
        trigger: RecommendationTrigger.UserYearOfBirthChanged,
        currentState: ProcessingRecommendationState.Available
    ): Boolean {
        return if (trigger.status == UserYearOfBirthStatus.NoUser) {
            false
        } else {
            currentState.capability.hasTestResults
        }
    }
}
