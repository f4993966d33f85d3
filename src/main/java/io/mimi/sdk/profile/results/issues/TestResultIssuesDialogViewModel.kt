/*
 * Holds the issues shown in the test result issues dialog and reports analytics about them.
 * initialize stores the list, emits Initialized on the shared event flow, then refreshes
 * hasIssues. retakeTest emits RetakeTest before tracking the test launch. The event flow has no
 * replay, so an event sent while nothing collects it is lost.
 */
package io.mimi.sdk.profile.results.issues

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.mimi.sdk.profile.analytics.TrackProfileLaunchTestUseCase
import io.mimi.sdk.profile.results.model.TestResultIssueUiData
import io.mimi.sdk.profile.results.tracking.TrackResultConditionsAppearUseCase
import io.mimi.sdk.profile.results.tracking.TrackResultConditionsAppearUseCaseImpl
import io.mimi.sdk.profile.results.tracking.TrackResultConditionsDisappearUseCase
import io.mimi.sdk.profile.results.tracking.TrackResultConditionsDisappearUseCaseImpl
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class TestResultIssuesDialogViewModel(
    private val trackResultConditionsAppearUseCase: TrackResultConditionsAppearUseCase =
        TrackResultConditionsAppearUseCaseImpl(),
    private val trackResultConditionsDisappearUseCase: TrackResultConditionsDisappearUseCase =
        TrackResultConditionsDisappearUseCaseImpl(),
    private val trackLaunchTestUseCase: TrackProfileLaunchTestUseCase =
        TrackProfileLaunchTestUseCase()
) : ViewModel() {

    var resultIssues: List<TestResultIssueUiData> = emptyList()
        private set

    private val mutableEvents = MutableSharedFlow<TestResultIssuesDialogEvents>()
    val events = mutableEvents.asSharedFlow()

    private val mutableHasIssues = MutableStateFlow(false)
    val hasIssues = mutableHasIssues.asStateFlow()

    fun trackConditionsAppear() {
        // Every issue not marked as an error counts as a warning, so 3 issues with 1 error give 1
        // error and 2 warnings; the use case takes warnings first, then errors.
        val errors = resultIssues.count { it.isError }
        val warnings = resultIssues.size - errors
        trackResultConditionsAppearUseCase.trackConditionsAppear(warnings, errors)
    }

    fun trackConditionsDisappear() {
        trackResultConditionsDisappearUseCase()
    }

    fun retakeTest(sender: String) = viewModelScope.launch {
        mutableEvents.emit(TestResultIssuesDialogEvents.RetakeTest)
        trackLaunchTestUseCase.track(sender)
    }

    fun initialize(resultIssues: List<TestResultIssueUiData>) = viewModelScope.launch {
        // Qualified to assign the property instead of the same-named parameter, and set before
        // emitting so collectors reacting to Initialized already see the new list.
        this@TestResultIssuesDialogViewModel.resultIssues = resultIssues

        mutableEvents.emit(TestResultIssuesDialogEvents.Initialized)

        updateHasIssues()
    }

    fun updateHasIssues() {
        mutableHasIssues.value = resultIssues.isNotEmpty()
    }
}
