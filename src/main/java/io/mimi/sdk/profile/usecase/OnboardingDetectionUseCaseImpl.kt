/*
 * Derives the onboarding state by combining the user flow with the latest test results flow. The
 * state is recomputed whenever either flow emits, and consecutive equal states are suppressed.
 * Nothing is emitted until both flows have emitted once. By default both flows come from the
 * MimiCore singleton's controllers.
 */
package io.mimi.sdk.profile.usecase

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.model.tests.MimiTestResults
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal class OnboardingDetectionUseCaseImpl(
    private val getLatestTestResultsTypeFlowUseCase: GetLatestTestResultsFlowUseCase =
        GetLatestTestResultsFlowUseCaseImpl(MimiCore.instance.getTestsController()),
    private val getUserFlowUseCase: GetUserFlowUseCase =
        GetUserFlowUseCaseImpl(MimiCore.instance.getUserController())
) : OnboardingDetectionUseCase {

    /**
     * Returns null when the results themselves are null, so the state can stay Unknown instead of
     * falling to NotOnboarded.
     */
    private fun MimiTestResults?.hasResults(): Boolean? = this?.let { this.mtTestResult != null || this.pttTestResult != null }
    private fun MimiUser?.isNonAnonymous() = this?.anonymous == false
    private fun MimiUser?.hasYearOfBirth() = this?.yearOfBirth != null

    override fun invoke(): Flow<OnboardedState> =
        getUserFlowUseCase()
            .combine(
                getLatestTestResultsTypeFlowUseCase()
            ) { user, latestResults ->
                val isManuallyLoggedIn = !user.isNonAnonymous() && !user.hasYearOfBirth()
                val hasResults = latestResults.hasResults()
                // Branch order matters. A null user is logged out. A user who is non-anonymous or
                // has a birth year, or who has results, is onboarded. For example, an anonymous
                // user without a birth year is Unknown when results are null and
                // NotOnboarded(false) when both tests are missing.
                when {
                    user == null -> OnboardedState.NotOnboarded(true)
                    !isManuallyLoggedIn || hasResults == true -> OnboardedState.Onboarded
                    hasResults == null -> OnboardedState.Unknown
                    else -> OnboardedState.NotOnboarded(false)
                }
            }
            .distinctUntilChanged()
}
