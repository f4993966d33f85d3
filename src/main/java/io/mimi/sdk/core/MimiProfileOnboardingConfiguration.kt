/*
 * Onboarding options; the profile onboarding introduction is shown unless disabled.
 */
package io.mimi.sdk.core

data class MimiProfileOnboardingConfiguration(

    val showProfileOnboardingIntroduction: Boolean = true,
)
