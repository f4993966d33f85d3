package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.common.logging.objectToString
import io.mimi.sdk.core.internal.processing.recommendation.detection.ActiveGroupStatus
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserTestResultsStatus
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserYearOfBirthStatus

/**
 * Start's three statuses all default to null, so a fresh Start carries none; Available carries a
 * capability, and Unavailable carries nothing.
 */
internal sealed class ProcessingRecommendationState {

    /**
     * Unavailable, this is the state in which the personalization level is not there
     */
    object Unavailable : ProcessingRecommendationState() {
        /**
         * Objects get no generated toString, so logging this state goes through objectToString
         * rather than the default identity string.
         */
        override fun toString(): String = objectToString(this)
    }

    /*
     * Available/Ready, the state in which the processing can be personalized/still be modified, during
     * this state the processing is not yet shared with the consumer until ready
     */
    data class Available(val capability: PersonalizationCapability) : ProcessingRecommendationState()

    /**
     * This is just the initial state before transitioning to any other state
     */
    data class Start(
        val yearOfBirthStatus: UserYearOfBirthStatus? = null,
        val testResultsStatus: UserTestResultsStatus? = null,
        val activeGroupStatus: ActiveGroupStatus? = null
    ) : ProcessingRecommendationState()
}
