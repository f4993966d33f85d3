/*
 * Chooses which root screen the profile area shows from whether the user is onboarded, and streams
 * that choice to the UI. At creation it starts collecting the repository's onboarded flag. It maps
 * each value to a screen, drops repeats and sends the result into a one-slot channel, which the UI
 * reads through rootScreenFlow. The introduction setting is read once, when the view model is
 * built.
 */
package io.mimi.sdk.profile

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.initializer
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiConfiguration
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.profile.repository.ProfilePreferenceRepository
import io.mimi.sdk.profile.repository.ProfilePreferenceRepositoryImpl
import io.mimi.sdk.profile.repository.ProfilePreferencesStoreImpl
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * When no configuration is passed, the default reads it from MimiCore.instance at construction.
 */
class MimiProfileRootNavigationViewModel(
    mimiConfiguration: MimiConfiguration = MimiCore.instance.getConfiguration(),
    private val profilePreferenceRepository: ProfilePreferenceRepository,
) : ViewModel() {

    private val log: MimiLog by MimiLog

    private val mimiOnboardingEnabled =
        mimiConfiguration.mimiProfileOnboardingConfiguration.showProfileOnboardingIntroduction

    /**
     * With capacity one, a single screen waits here until the UI takes it, and a further send
     * suspends the collector rather than dropping a screen.
     */
    private val rootScreenChannel = Channel<ProfileRootScreen>(1)

    /**
     * receiveAsFlow hands each screen to only one collector, even if several collect.
     */
    val rootScreenFlow: Flow<ProfileRootScreen> = rootScreenChannel
        .receiveAsFlow()
        .onEach { log.error("Root Navigation event: $it") }

    /**
     * For example, onboarded gives Personalization(true) when the introduction is enabled, while
     * not onboarded gives Introduction if it is enabled and Onboarding if not.
     */
    private fun rootScreenFor(isOnboarded: Boolean): ProfileRootScreen = when {
        isOnboarded -> ProfileRootScreen.Personalization(mimiOnboardingEnabled)
        mimiOnboardingEnabled -> ProfileRootScreen.Introduction
        else -> ProfileRootScreen.Onboarding
    }

    sealed class ProfileRootScreen {
        object Introduction : ProfileRootScreen()
        object Onboarding : ProfileRootScreen()

        data class Personalization(val isIntroductionScreenShown: Boolean) : ProfileRootScreen()
    }

    init {
        launchCollectRootScreenFlow()
    }

    fun launchCollectRootScreenFlow() {
        // Runs in viewModelScope, so collection stops when the view model is cleared, and
        // distinctUntilChanged sends a screen again only after it changes.
        viewModelScope.launch {
            profilePreferenceRepository
                .isMimiUserOnboarded
                .mapNotNull { rootScreenFor(it) }
                .distinctUntilChanged()
                .onEach { log.error("profileRootScreenFlow : $it") }
                .collect(rootScreenChannel::send)
        }
    }

    companion object {

        val factory: ViewModelProvider.Factory = InitializerViewModelFactoryBuilder().apply {

            initializer {
                // The cast throws if the creation extras carry no Application, and the
                // configuration falls back to the constructor default.
                val application =
                    this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application

                MimiProfileRootNavigationViewModel(
                    profilePreferenceRepository = ProfilePreferenceRepositoryImpl(ProfilePreferencesStoreImpl(application)),
                )
            }
        }.build()
    }
}
