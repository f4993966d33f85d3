/*
 * Exposes the latest test result issues as a StateFlow for the card and forwards launch analytics
 * calls to delegate. Each value from the tests controller's observable goes through
 * latestResultIssuesUseCase. Repeated results are then dropped. The flow is then turned into a
 * StateFlow with viewModelScope, null and this class's logger.
 */
package io.mimi.sdk.profile.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.common.observable.asFlow
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.profile.asUiStateFlow
import io.mimi.sdk.profile.results.model.TestResultIssuesReasonsData
import io.mimi.sdk.profile.usecase.LatestResultIssuesUseCase
import io.mimi.sdk.profile.usecase.LatestResultIssuesUseCaseImpl
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

internal class ResultIssuesCardViewModel(
    private val delegate: ProfileLaunchAnalyticsViewModelDelegate =
        ProfileLaunchAnalyticsViewModelDelegateImpl(),
    testsController: TestsController = MimiCore.instance.getTestsController(),
    private val latestResultIssuesUseCase: LatestResultIssuesUseCase = LatestResultIssuesUseCaseImpl()
) : ViewModel(), ProfileLaunchAnalyticsViewModelDelegate by delegate {

    /** Private logger instance for this class. */
    private val log by MimiLog

    /**
     * A null value from the controller yields null without calling the use case.
     * distinctUntilChanged keeps equal issue data from being emitted twice in a row.
     */
    val issuesFlow: StateFlow<TestResultIssuesReasonsData?> =
        testsController.observable.asFlow().map { it.value
            ?.let { latestResultIssuesUseCase.getIssuesData(it) }
        }.distinctUntilChanged().asUiStateFlow(viewModelScope, null, log = log)
}
