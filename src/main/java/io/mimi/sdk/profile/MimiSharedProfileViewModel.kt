/*
 * Backs the profile screens with a one-shot navigation event stream and a pass-through property
 * for a stored timestamp. The companion factory builds it from the Application, wiring a
 * repository over a preferences store.
 */
package io.mimi.sdk.profile

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import io.mimi.sdk.profile.repository.ProfilePreferenceRepository
import io.mimi.sdk.profile.repository.ProfilePreferenceRepositoryImpl
import io.mimi.sdk.profile.repository.ProfilePreferencesStoreImpl
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class MimiSharedProfileViewModel(
    private val profilePreferenceRepository: ProfilePreferenceRepository
) : ViewModel() {

    /**
     * No replay and no buffer: an event emitted while nobody collects is lost, and with collectors
     * emit suspends until each has taken it.
     */
    private val mutableNavigationFlow = MutableSharedFlow<Unit>()
    val navigationFlow: SharedFlow<Unit> = mutableNavigationFlow

    /**
     * Launched in viewModelScope so callers need not suspend; a pending emit is cancelled when the
     * ViewModel is cleared.
     */
    fun startTestFlowNavigation() = viewModelScope.launch {
        mutableNavigationFlow.emit(Unit)
    }

    /**
     * Nothing is cached here; each read and write goes straight to the repository.
     */
    var lastHiddenTestResultIssuesTimestamp: Long?
        get() = profilePreferenceRepository.lastHiddenTestResultIssuesTimestamp
        set(value) { profilePreferenceRepository.lastHiddenTestResultIssuesTimestamp = value }

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws if the creation extras hold no application.
                val application = this[APPLICATION_KEY] as Application

                MimiSharedProfileViewModel(
                    profilePreferenceRepository = ProfilePreferenceRepositoryImpl(
                        ProfilePreferencesStoreImpl(application)
                    )
                )
            }
        }
    }
}
