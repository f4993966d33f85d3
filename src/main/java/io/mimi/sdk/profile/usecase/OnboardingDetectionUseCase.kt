package io.mimi.sdk.profile.usecase

import kotlinx.coroutines.flow.Flow

/**
 * Whether the user is onboarded, as a flow of OnboardedState.
 */
interface OnboardingDetectionUseCase {
    operator fun invoke() : Flow<OnboardedState>
}
