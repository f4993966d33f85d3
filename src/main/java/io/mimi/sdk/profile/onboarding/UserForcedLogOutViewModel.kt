/*
 * Turns the user controller's state stream into forced log-out events. A state becomes an event
 * only when its loading state is a failure caused by MimiCoreException.ForciblyLoggedOut. In that
 * case the log-out is first reported to analytics, and then an event is built that carries the
 * exception's anonymous flag. Every other state maps to null. logOut runs the controller's logout
 * in viewModelScope.
 */
package io.mimi.sdk.profile.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.mimi.sdk.common.observable.asFlow
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.profile.analytics.TrackUserSessionExpiredUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class UserForcedLogOutViewModel(
    private val userController: UserController = MimiCore.instance.getUserController(),
    private val trackUserSessionExpiredUseCase: TrackUserSessionExpiredUseCase = TrackUserSessionExpiredUseCase()
) : ViewModel() {

    // Emits an event for each forced log-out state, null for any other state
    val events = userController.observable.asFlow().map { state ->
        when (isForciblyLoggedOutState(state)) {
            true -> {
                trackForcedLogOut(state)
                UserForciblyLoggedOutEvent(
                    isAnonymousLogOut(state)
                )
            }

            false -> null
        }
    }

    private fun isForciblyLoggedOutState(state: AsyncState<MimiUser>): Boolean {
        // A state that is not a failure, or a failure with any other cause, gives false.
        return getFailure(state)?.cause is MimiCoreException.ForciblyLoggedOut
    }

    fun logOut() {
        viewModelScope.launch {
            userController.logout()
        }
    }

    private fun trackForcedLogOut(state: AsyncState<MimiUser>) {
        getForciblyLoggedOutException(state)?.also(trackUserSessionExpiredUseCase::track)
    }

    private fun isAnonymousLogOut(state: AsyncState<MimiUser>): Boolean {
        // Falls back to true when no ForciblyLoggedOut exception is found. From events, this is
        // only called after the check has matched, so the exception is present there.
        return getForciblyLoggedOutException(state)?.anonymous ?: true
    }

    private fun getFailure(state: AsyncState<MimiUser>): LoadingState.Failure? {
        return state.loadingState as? LoadingState.Failure
    }

    private fun getForciblyLoggedOutException(state: AsyncState<MimiUser>): MimiCoreException.ForciblyLoggedOut? {
        return getFailure(state)?.cause as? MimiCoreException.ForciblyLoggedOut
    }
}
