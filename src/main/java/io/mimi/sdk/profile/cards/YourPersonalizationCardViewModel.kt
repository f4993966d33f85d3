/*
 * Drives a profile card that shows personalization levels. The view model combines the latest
 * personalization visualization and the latest test result type into one StateFlow of UiState,
 * resolving each pair through resolveUiState. The flow starts as Hidden and is run in
 * viewModelScope. trackLaunch reports a launch event separately and does not read the state.
 */
package io.mimi.sdk.profile.cards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.model.personalization.PersonalizationLevelsItem
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization
import io.mimi.sdk.profile.analytics.TrackProfileLaunchPersonalizationVisualizationUseCase
import io.mimi.sdk.profile.asUiStateFlow
import io.mimi.sdk.profile.usecase.GetLatestPersonalizationVisualizationFlowUseCase
import io.mimi.sdk.profile.usecase.GetLatestPersonalizationVisualizationFlowUseCaseImpl
import io.mimi.sdk.profile.usecase.GetLatestTestResultsFlowUseCaseImpl
import io.mimi.sdk.profile.usecase.GetLatestTestResultsTypeFlowUseCase
import io.mimi.sdk.profile.usecase.GetLatestTestResultsTypeFlowUseCaseImpl
import io.mimi.sdk.testflow.activity.TestType
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine

/**
 * Each default argument reads MimiCore.instance at the moment the view model is constructed.
 */
class YourPersonalizationCardViewModel internal constructor(
    getLatestPersonalizationVisualizationFlowUseCase:
        GetLatestPersonalizationVisualizationFlowUseCase =
        GetLatestPersonalizationVisualizationFlowUseCaseImpl(
            MimiCore.instance.getPersonalizationController(),
        ),
    getLatestTestResultsTypeFlowUseCase:
        GetLatestTestResultsTypeFlowUseCase =
        GetLatestTestResultsTypeFlowUseCaseImpl(
            GetLatestTestResultsFlowUseCaseImpl(
                MimiCore.instance.getTestsController(),
            ),
        ),
    private val trackProfileLaunchPersonalizationVisualizationUseCase:
        TrackProfileLaunchPersonalizationVisualizationUseCase =
        TrackProfileLaunchPersonalizationVisualizationUseCase(),
) : ViewModel() {
    sealed class UiState {
        object Hidden : UiState()

        /**
         * As built by resolveUiState, levels is never empty.
         */
        data class Shown(
            val levels: List<PersonalizationLevelsItem>,
        ) : UiState()
    }

    private val log by MimiLog

    /**
     * combine waits until both flows have emitted once, so uiState stays Hidden until then. After
     * that, any new emission from either flow recomputes the state.
     */
    val uiState: StateFlow<UiState> = combine(
        getLatestPersonalizationVisualizationFlowUseCase(),
        getLatestTestResultsTypeFlowUseCase(),
    ) { visualization, type ->
        resolveUiState(
            latestPersonalizationVisualization = visualization,
            latestTestType = type,
        )
    }.asUiStateFlow(
        coroutineScope = this.viewModelScope,
        initialValue = UiState.Hidden,
        log = log,
    )

    // The card is shown only when levels are present and the latest test is not PTT.
    private fun resolveUiState(
        latestPersonalizationVisualization: PersonalizationVisualization?,
        latestTestType: TestType?,
    ): UiState {
        // A null visualization, null levels or an empty list all end here with Hidden. For
        // example, levels = emptyList() becomes null through ifEmpty and returns early.
        val visualizationLevels = latestPersonalizationVisualization?.levels
            ?.ifEmpty { null }
            ?: return UiState.Hidden

        // A null latestTestType is not equal to PTT, so it still lets the card show.
        val shouldShowPersonalization = visualizationLevels.any() &&
            latestTestType != TestType.PTT

        return when {
            shouldShowPersonalization -> UiState.Shown(levels = visualizationLevels)
            else -> UiState.Hidden
        }
    }

    fun trackLaunch() {
        // The launch is always reported as MT, whatever test type uiState last observed.
        trackProfileLaunchPersonalizationVisualizationUseCase.track(TestType.MT)
    }
}
