/*
 * Turns a stream of user states into year-of-birth triggers. Each value passing filterAtRest is
 * reduced to one of three states: no user, a user without a year, or a user with a given year.
 * That state is compared with the previous one. When it differs, a trigger with only the coarse
 * status is emitted. The previous state lives in one field shared by every collection of the
 * returned flow.
 */
package io.mimi.sdk.core.internal.processing.recommendation.detection

import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.model.MimiUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Detects events that require record recommendation adjustments
 * relevant to the user's year of birth.
 */
internal class UserYearOfBirthChangedDetector(private val mimiUserFlow: Flow<AsyncState<MimiUser>>) :
    RecommendationTriggerDetector<RecommendationTrigger.UserYearOfBirthChanged> {

    /**
     * Null until the first value arrives, and null counts as different from every state, so the
     * first value always triggers.
     */
    private var lastState: UserYearOfBirthState? = null

    override fun detect(): Flow<RecommendationTrigger.UserYearOfBirthChanged> = mimiUserFlow
        .filterAtRest()
        .map { it.toState() }
        .filter { currentState ->
            val hasChanged = hasChanged(currentState)
            // Set after the comparison whether or not a trigger fires, so each value is compared
            // with the one just before it.
            lastState = currentState
            hasChanged
        }
        .map { RecommendationTrigger.UserYearOfBirthChanged(it.toStatus()) }

    private fun hasChanged(currentState: UserYearOfBirthState): Boolean = when (currentState) {
        is UserYearOfBirthState.UserWithoutYoB -> hasYoBAppeared(lastState, currentState)
        is UserYearOfBirthState.UserWithYoB -> hasYearChanged(lastState, currentState)
        is UserYearOfBirthState.NoUser -> lastState != UserYearOfBirthState.NoUser
    }

    /**
     * Example: last UserWithYoB(1980) and new UserWithYoB(1985) gives true, while a new 1980 gives
     * false.
     */
    private fun hasYearChanged(
        lastState: UserYearOfBirthState?,
        newState: UserYearOfBirthState.UserWithYoB
    ): Boolean {
        return when (lastState) {
            null -> true
            UserYearOfBirthState.NoUser -> true
            UserYearOfBirthState.UserWithoutYoB -> true
            is UserYearOfBirthState.UserWithYoB -> lastState.year != newState.year
        }
    }

    /**
     * Only a repeated UserWithoutYoB counts as unchanged; losing a known year still fires.
     */
    private fun hasYoBAppeared(
        lastState: UserYearOfBirthState?,
        newState: UserYearOfBirthState.UserWithoutYoB
    ): Boolean {
        return when (lastState) {
            null -> true
            UserYearOfBirthState.NoUser -> true
            UserYearOfBirthState.UserWithoutYoB -> false
            is UserYearOfBirthState.UserWithYoB -> true
        }
    }

    /**
     * Drops the year value, so a trigger tells which case holds but not which year.
     */
    private fun UserYearOfBirthState.toStatus(): UserYearOfBirthStatus = when (this) {
        is UserYearOfBirthState.NoUser -> UserYearOfBirthStatus.NoUser
        is UserYearOfBirthState.UserWithoutYoB -> UserYearOfBirthStatus.UserWithoutYoB
        is UserYearOfBirthState.UserWithYoB -> UserYearOfBirthStatus.UserWithYoB
    }

    /**
     * A null user maps to NoUser before yearOfBirth is read.
     */
    private fun MimiUser?.toState(): UserYearOfBirthState = when {
        this == null -> UserYearOfBirthState.NoUser
        yearOfBirth != null -> UserYearOfBirthState.UserWithYoB(yearOfBirth)
        else -> UserYearOfBirthState.UserWithoutYoB
    }

    private sealed class UserYearOfBirthState {
        object UserWithoutYoB : UserYearOfBirthState()
        data class UserWithYoB(val year: Int) : UserYearOfBirthState()
        object NoUser : UserYearOfBirthState()
    }
}
