package io.mimi.sdk.profile.usecase

/**
 * Whether the profile shows the personalized sound sample player.
 */
interface ShouldShowSoundPlayerUseCase {
    operator fun invoke() : Boolean
}
