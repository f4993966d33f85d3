/*
 * Remembers the last user seen and reports when that same user goes from unverified to verified.
 * Each call replaces the remembered user, so one transition is reported only once.
 */
package io.mimi.sdk.profile.personalized

import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.profile.isVerifiedUser

internal class DetectUserIsVerifiedTransitionUsecase(
    initialUser: MimiUser?
) {
    private var currentUser: MimiUser? = initialUser

    fun detectVerifiedTransition(newUser: MimiUser): Boolean {
        // Both checks read the previous user, so they must run before currentUser is overwritten
        // below.
        val transitionDetected = isSameUser(currentUser, newUser)
                && isNewlyVerified(currentUser, newUser)

        currentUser = newUser

        return transitionDetected
    }

    fun isSameUser(oldUser: MimiUser?, newUser: MimiUser): Boolean {
        return oldUser?.id == newUser.id
    }

    fun isNewlyVerified(oldUser: MimiUser?, newUser: MimiUser): Boolean {
        // With no previous user (for example, a null initial user), the result is false, so the
        // first user seen never counts as a transition.
        return oldUser != null
                && !oldUser.isVerifiedUser
                && newUser.isVerifiedUser
    }
}
