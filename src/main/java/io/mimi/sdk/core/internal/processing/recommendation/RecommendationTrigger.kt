/*
 * Lists the events that drive the recommendation state machine. Transitions are found by each
 * trigger's class, so every subclass here is its own registry key.
 */
package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.common.logging.toLogString
import io.mimi.sdk.core.internal.processing.recommendation.detection.ActiveGroupStatus
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserTestResultsStatus
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserYearOfBirthStatus

internal sealed class RecommendationTrigger {

    data class UserYearOfBirthChanged(val status: UserYearOfBirthStatus) : RecommendationTrigger()

    data class UserTestResultsChanged(val status: UserTestResultsStatus) : RecommendationTrigger()

    data class ActiveGroupChanged(val status: ActiveGroupStatus) : RecommendationTrigger()

    /**
     * An object carries no data, so its toString is written by hand to give it a readable log
     * form.
     */
    object UserElevatedFromAnonymousByLogin : RecommendationTrigger() {
        override fun toString(): String = toLogString(this)
    }
}
