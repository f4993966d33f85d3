/*
 * Reads the sample sound player flag from the profile personalization configuration on each call;
 * by default the configuration comes from MimiCore.
 */
package io.mimi.sdk.profile.usecase

import io.mimi.sdk.core.MimiConfiguration
import io.mimi.sdk.core.MimiCore

class ShouldShowSoundPlayerUseCaseImpl(
    private val configuration: MimiConfiguration = MimiCore.instance.getConfiguration()
) : ShouldShowSoundPlayerUseCase {
    override fun invoke(): Boolean =
        configuration.mimiProfilePersonalizationConfiguration.showSampleSoundPlayerInProfile
}
