/*
 * Turns the latest-test-result stream into a StateFlow of card states, which begins as Hidden. A
 * null result maps to Hidden, and a non-null PTT result maps to Shown with that result.
 * trackLaunch reports a PTT launch for analytics.
 */
package io.mimi.sdk.profile.cards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.profile.analytics.TrackProfileLaunchPersonalizationVisualizationUseCase
import io.mimi.sdk.profile.asUiStateFlow
import io.mimi.sdk.profile.usecase.GetLatestTestResultsFlowUseCaseImpl
import io.mimi.sdk.profile.usecase.GetPttTestResultIfLatestUseCase
import io.mimi.sdk.profile.usecase.GetPttTestResultIfLatestUseCaseImpl
import io.mimi.sdk.testflow.activity.TestType
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * The default arguments build the use cases from MimiCore.instance, so viewModels() needs no
 * factory, while tests can pass in their own implementations.
 */
internal class PttTestResultsCardViewModel(
    getPttTestResultIfLatestUseCase: GetPttTestResultIfLatestUseCase =
        GetPttTestResultIfLatestUseCaseImpl(GetLatestTestResultsFlowUseCaseImpl(MimiCore.instance.getTestsController())),
    private val trackUseCase: TrackProfileLaunchPersonalizationVisualizationUseCase =
        TrackProfileLaunchPersonalizationVisualizationUseCase()
): ViewModel() {
    private val log by MimiLog

    /**
     * For example, null gives Hidden, and a result r gives Shown(r).
     */
    private fun toUiState(pttTestResult: MimiTestResults.MimiPTTTestResult?): UiState =
        pttTestResult?.let { UiState.Shown(pttTestResult) } ?: UiState.Hidden

    sealed class UiState {
        object Hidden: UiState()
        data class Shown(val pttTestResult: MimiTestResults.MimiPTTTestResult): UiState()
    }

    /**
     * Hidden is the initial value, so the card stays hidden until the use case emits a result.
     */
    val uiState: StateFlow<UiState> = getPttTestResultIfLatestUseCase().map { toUiState(it) }
        .asUiStateFlow(viewModelScope, UiState.Hidden, log)

    /**
     * The fragment calls this just before it shows the results dialog.
     */
    fun trackLaunch() {
        trackUseCase.track(TestType.PTT)
    }
}
