/*
 * Holds the SDK's start-up options; by default remote device authorization and anonymous-only mode
 * are off, and both nested configurations use their defaults.
 */
package io.mimi.sdk.core

data class MimiConfiguration(

    val allowRemoteDeviceAuthorization: Boolean = false,

    val allowAnonymousUserOnly: Boolean = false,

    val mimiProfilePersonalizationConfiguration: MimiProfilePersonalizationConfiguration =
        MimiProfilePersonalizationConfiguration(),

    val mimiProfileOnboardingConfiguration: MimiProfileOnboardingConfiguration =
        MimiProfileOnboardingConfiguration(),
)
