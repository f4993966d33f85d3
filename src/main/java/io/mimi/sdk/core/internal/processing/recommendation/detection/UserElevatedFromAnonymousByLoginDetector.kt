/*
 * Turns a stream of user states into a trigger each time an anonymous user with no verified flag
 * becomes a non-anonymous, verified user. The previous user lives in a mutable field, so flows
 * returned by detect share it.
 */
package io.mimi.sdk.core.internal.processing.recommendation.detection

import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.model.MimiUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

internal class UserElevatedFromAnonymousByLoginDetector(
    private val mimiUserFlow: Flow<AsyncState<MimiUser>>,
) : RecommendationTriggerDetector<RecommendationTrigger.UserElevatedFromAnonymousByLogin> {
    /**
     * Starts as None, so the first user seen can never trigger.
     */
    private var previousUser: Option<MimiUser?> = Option.None

    override fun detect(): Flow<RecommendationTrigger.UserElevatedFromAnonymousByLogin> =
        mimiUserFlow
            .filterAtRest()
            .filter { currentUser ->
                // The current user becomes the previous one for the next emission, whether or not it triggers.
                shouldTrigger(currentUser, previousUser).also { previousUser = Option.Some(currentUser) }
            }
            .map {
                RecommendationTrigger.UserElevatedFromAnonymousByLogin
            }

    private fun shouldTrigger(
        currentUser: MimiUser?,
        previousUser: Option<MimiUser?>,
    ) = wasAnonymousUser(previousUser) && isVerifiedUser(currentUser)

    private fun wasAnonymousUser(previousUser: Option<MimiUser?>) =
        when (previousUser) {
            Option.None -> false
            is Option.Some -> previousUser.value?.anonymous == true && previousUser.value?.verified == null
        }

    private fun isVerifiedUser(currentUser: MimiUser?) =
        currentUser?.anonymous == false && currentUser.verified == true
}
