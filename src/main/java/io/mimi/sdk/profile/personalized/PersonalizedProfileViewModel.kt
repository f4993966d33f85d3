/*
 * Turns the user and test-result streams from the core controllers into flows and LiveData for a
 * personalized profile screen, and passes screen events on to analytics use cases. Two
 * card-visibility StateFlows come from one combine of test results and user; they differ only in
 * whether a test result must exist. Other flows map the same observables into booleans and a
 * last-test date, and the pending-verification flow also sends a verify event when the transition
 * use case reports one. At construction, an observer on the tests load state starts turning core
 * loading states into the screen's LoadState values. Refresh, fetch and logout go straight to the
 * controllers, and MimiCoreException failures from refresh and fetch are only logged.
 */
package io.mimi.sdk.profile.personalized

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.common.observable.asFlow
import io.mimi.sdk.core.MimiConfiguration
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.model.config.TestParadigm
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.profile.LoadState
import io.mimi.sdk.profile.analytics.TrackProfileAppearUseCase
import io.mimi.sdk.profile.analytics.TrackProfileDisappearUseCase
import io.mimi.sdk.profile.analytics.TrackProfileSamplePlayBackSetUseCase
import io.mimi.sdk.profile.asUiStateFlow
import io.mimi.sdk.profile.hasPendingVerification
import io.mimi.sdk.profile.latestTakenTestType
import io.mimi.sdk.profile.personalized.analytics.TrackProfileOnboardedShowDisclaimerUseCase
import io.mimi.sdk.profile.personalized.analytics.TrackUserVerifyUseCase
import io.mimi.sdk.profile.usecase.ShouldShowSoundPlayerUseCase
import io.mimi.sdk.profile.usecase.ShouldShowSoundPlayerUseCaseImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.Date

/**
 * The transition use case is built by default from the user that the controller holds when this
 * ViewModel is created, before any flow here is collected.
 */
internal class PersonalizedProfileViewModel(
    // Dependencies
    private val mimiConfiguration: MimiConfiguration = MimiCore.instance.getConfiguration(),
    private val testsController: TestsController = MimiCore.instance.getTestsController(),
    private val userController: UserController = MimiCore.instance.getUserController(),

    private val detectUserIsVerifiedTransitionUsecase: DetectUserIsVerifiedTransitionUsecase =
        DetectUserIsVerifiedTransitionUsecase(userController.observable.stateValue.value),

    // Analytics Use Cases
    private val trackUserVerifyUseCase: TrackUserVerifyUseCase = TrackUserVerifyUseCase(),
    private val trackProfileOnboardedShowDisclaimerUseCase: TrackProfileOnboardedShowDisclaimerUseCase = TrackProfileOnboardedShowDisclaimerUseCase(),
    private val trackProfileSamplePlayBackSetUseCase: TrackProfileSamplePlayBackSetUseCase = TrackProfileSamplePlayBackSetUseCase(),
    private val trackProfileAppearUseCase: TrackProfileAppearUseCase = TrackProfileAppearUseCase(),
    private val trackProfileDisappearUseCase: TrackProfileDisappearUseCase = TrackProfileDisappearUseCase(),

    private val shouldShowSoundPlayerUseCase: ShouldShowSoundPlayerUseCase = ShouldShowSoundPlayerUseCaseImpl()
) : ViewModel() {

    private val log by MimiLog
    /**
     * Passed by value to asUiStateFlow when each visibility flow is built, so only its value at
     * construction time reaches those flows.
     */
    private var isTracked: Boolean = false

    val userFlow = userController.observable.asFlow()

    /**
     * Starts at NONE and changes only through the observer that init registers.
     */
    val loadStateLiveData = MutableLiveData(LoadState.NONE)
    val testsLoadState = testsController.observable.asLiveData(viewModelScope)

    // region test tracking
    private val testResultsFlow = testsController.observable.asFlow()

    /**
     * True if either the MT or the PTT result is present; null results give false.
     */
    private fun hasTestResult(testResults: MimiTestResults?) =
        testResults?.mtTestResult != null || testResults?.pttTestResult != null

    /**
     * A null user gives false, because the anonymous check fails before verified is read.
     */
    private fun isAnonymousUnverified(user: MimiUser?) =
        user?.anonymous == true && user.verified == null

    fun trackProfileAppear() = trackProfileAppearUseCase.track()
    fun trackProfileDisappear() = trackProfileDisappearUseCase.track()

    /*
    Cards are visible for anonymous, unverified users when anonymous-only mode is off,
    depending on whether test results exist.
     */
    private fun createCardsVisibility(
        requireTests: Boolean
    ): StateFlow<Boolean> =
        testsController.observable.asFlow()
            .map { it.value }
            .combine(userController.observable.asFlow().map { it.value }) { testResults: MimiTestResults?, user: MimiUser? ->
                !mimiConfiguration.allowAnonymousUserOnly &&
                        (hasTestResult(testResults) == requireTests) &&
                        isAnonymousUnverified(user)
            }
            .asUiStateFlow(viewModelScope, isTracked, log)

    /**
     * Visible only with no MT or PTT result, for an anonymous, unverified user in a configuration
     * that is not anonymous-only.
     */
    val nonTestCardsVisibility = createCardsVisibility(requireTests = false)

    /**
     * Needs at least one result; since the requireTests values differ, this flow and
     * nonTestCardsVisibility are never both true for the same inputs.
     */
    val testCardsVisibility = createCardsVisibility(requireTests = true)
    // end region

    // region UX Properties that return state/calculations

    fun shouldShowSoundPlayer(): Boolean = shouldShowSoundPlayerUseCase()

    val hasTakenTestFlow: Flow<Boolean> = testResultsFlow
        .map {
            // No result means no test has been taken, which gives false.
            when (it.value?.latestTakenTestType()) {
                // Any non-null latest test type counts as a taken test.
                null -> false
                else -> true
            }
        }

    val lastTestDateFlow: Flow<Date?> = testResultsFlow
        .map {
            // A missing result or timestamp counts as 0, so maxOf picks the one that exists; for
            // example, MT at 1000 ms and no PTT gives 1000.
            val lastTestTimestamp = maxOf(
                it.value?.mtTestResult?.timestamp?.time ?: 0L,
                it.value?.pttTestResult?.timestamp?.time ?: 0L
            )
            when (lastTestTimestamp) {
                // A maximum of 0 means no usable timestamp, and it maps to null rather than a date
                // at the epoch.
                0L -> null
                else -> Date(lastTestTimestamp)
            }
        }

    /**
     * A null user or an unknown pending state maps to false.
     */
    val hasPendingVerificationFlow: Flow<Boolean> = userFlow
        .map {
            when {

                // track the transition from pending to verified
                it.value?.hasPendingVerification() == false -> {
                    val user = it.value
                    // Runs inside map on every emission where nothing is pending, so each
                    // collector of this flow asks the use case again, and the use case decides
                    // whether this user counts as a new transition.
                    if (user != null && detectUserIsVerifiedTransitionUsecase.detectVerifiedTransition(user)) {
                        trackUserVerifyUseCase.trackUserVerify()
                    }
                    false
                }

                else -> it.value?.hasPendingVerification() ?: false
            }
        }
    // end region

    fun getCurrentUser() = userController.observable.stateValue.value

    fun trackSamplePlayBack(enabled: Boolean) {
        trackProfileSamplePlayBackSetUseCase.track(enabled)
    }

    fun trackOnboardedShowDisclaimer() {
        trackProfileOnboardedShowDisclaimerUseCase.trackShowDisclaimer()
    }

    suspend fun refreshUser() {
        try {
            // No refresh is tried without a current user; the early return just ends the call.
            if (getCurrentUser() == null) return
            userController.refreshUser()
        } catch (e: MimiCoreException) {
            // The error is logged at info level and swallowed, so the caller gets no failure
            // signal.
            log.info("could not refresh user", e)
        }
    }

    suspend fun fetchTests() {
        try {
            testsController.loadLatestTestResults()
        } catch (e: MimiCoreException) {
            // Same handling as refreshUser: logged and swallowed, and the load state observer
            // reports any failure state that the controller publishes.
            log.info("could not fetch tests", e)
        }
    }

    fun resetHearingId() {
        // Returns at once; the logout runs in viewModelScope and is cancelled if the ViewModel is
        // cleared first.
        viewModelScope.launch {
            userController.logout()
        }
    }

    init {
        observeTestsLoadState()
    }

    private fun observeTestsLoadState() {
        testsLoadState.observeForever {
            // Any loading state other than the three listed maps to NONE.
            val loadState = when (it.loadingState) {
                is LoadingState.InProgress -> LoadState.LOADING
                is LoadingState.Failure -> LoadState.FAILED
                is LoadingState.Done -> LoadState.LOADED
                else -> LoadState.NONE
            }
            // postValue hands the value to the main thread, and several posts made before it runs
            // collapse into the latest one.
            loadStateLiveData.postValue(loadState)
        }
    }
}
