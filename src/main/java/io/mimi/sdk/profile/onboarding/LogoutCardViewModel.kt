/*
 * Exposes whether a user is present as a boolean flow and tracks logout. The user controller is
 * read only at construction to build the flow and is not kept as a field.
 */
package io.mimi.sdk.profile.onboarding

import androidx.lifecycle.ViewModel
import io.mimi.sdk.common.observable.asFlow
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.profile.analytics.TrackUserLogoutUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class LogoutCardViewModel(
    userController: UserController = MimiCore.instance.getUserController(),
    private val logoutUseCase: TrackUserLogoutUseCase = TrackUserLogoutUseCase()
) : ViewModel() {

    // Emits true whenever the user state holds a value
    val logoutState: Flow<Boolean> = userController.observable.asFlow().map { it.value != null }

    /**
     * Only records the analytics event and does not change the user state.
     */
    fun trackLogout() {
        logoutUseCase.track()
    }
}
