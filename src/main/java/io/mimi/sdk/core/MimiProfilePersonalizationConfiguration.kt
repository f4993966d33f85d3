/*
 * Personalization options: by default the sample sound player is shown and UI controls have no
 * debounce.
 */
package io.mimi.sdk.core

data class MimiProfilePersonalizationConfiguration(

    val showSampleSoundPlayerInProfile: Boolean = true,
    val uiControlDebounceBehavior: UiControlDebounceBehavior = UiControlDebounceBehavior.None,
)
