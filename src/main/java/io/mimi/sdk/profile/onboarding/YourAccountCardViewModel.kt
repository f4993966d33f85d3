/*
 * Holds the loading state of the account portal card as a StateFlow. A load moves it from Loading
 * to either Loaded or Error. resetState puts it back to Init. loadUserAccountPortalUrl is a
 * suspend function, so the caller's coroutine scope decides when it runs and when it is cancelled.
 */
package io.mimi.sdk.profile.onboarding

import android.net.Uri
import androidx.lifecycle.ViewModel
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.profile.analytics.TrackProfileLaunchAccountPortalUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class YourAccountCardViewModel(
    private val userController: UserController = MimiCore.instance.getUserController(),
    private val trackProfileLaunchAccountPortalUseCase: TrackProfileLaunchAccountPortalUseCase = TrackProfileLaunchAccountPortalUseCase()
) : ViewModel() {

    sealed class UiState {
        object Init : UiState()
        object Loading : UiState()
        data class Loaded(val uri: Uri) : UiState()
        data class Error(val exception: Exception) : UiState()
    }

    /**
     * The cast widens the flow's type to UiState, so later Loading, Loaded and Error values can be
     * assigned.
     */
    private var mutableUiState = MutableStateFlow(UiState.Init as UiState)

    val uiState: StateFlow<UiState> = mutableUiState

    fun resetState() {
        mutableUiState.value = UiState.Init
    }

    suspend fun loadUserAccountPortalUrl() {
        mutableUiState.value = UiState.Loading
        try {
            val currentUser = userController.getCurrentUser()
            mutableUiState.value = UiState.Loaded(currentUser)
        } catch (e: Exception) {
            mutableUiState.value = UiState.Error(e)
        }
    }

    /**
     * Passes the sender string through to the analytics use case unchanged.
     */
    fun trackAccountPortalLaunch(sender: String) {
        trackProfileLaunchAccountPortalUseCase.track(sender)
    }
}
