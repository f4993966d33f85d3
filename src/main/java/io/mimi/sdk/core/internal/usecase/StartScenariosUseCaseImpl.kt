/*
 * Starts the SDK's reactive scenarios, each of which loads, updates or clears groups, latest test
 * results, personalization visualization or user data in response to login, logout, token
 * invalidation or data changes. The class receives eleven scenario objects through its constructor
 * and, when startScenarios is called, launches one coroutine per scenario in the caller's scope.
 * The coroutines run concurrently and nothing orders one against another, so no scenario may
 * depend on another having started first. Their lifetime is bound to the supplied scope.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.internal.scenario.ClearGroupsOnUserLogoutScenario
import io.mimi.sdk.core.internal.scenario.ClearLatestTestResultsOnUserLogoutScenario
import io.mimi.sdk.core.internal.scenario.ClearPersonalizationVisualizationOnUserLogoutScenario
import io.mimi.sdk.core.internal.scenario.ClearUserOnTokenInvalidationScenario
import io.mimi.sdk.core.internal.scenario.LoadGroupsOnUserLoginScenario
import io.mimi.sdk.core.internal.scenario.LoadLatestTestResultsOnUserLoginScenario
import io.mimi.sdk.core.internal.scenario.LoadPersonalizationVisualizationOnTestResultsChangeScenario
import io.mimi.sdk.core.internal.scenario.LoadPersonalizationVisualizationOnUserDateOfBirthChangedScenario
import io.mimi.sdk.core.internal.scenario.LoadPersonalizationVisualizationOnUserLoginScenario
import io.mimi.sdk.core.internal.scenario.UpdateActiveGroupByMimiGroupsScenario
import io.mimi.sdk.core.internal.scenario.UpdateGroupsOnUserChangeScenario
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StartScenariosUseCaseImpl(
    private val loadGroupsOnUserLoginScenario: LoadGroupsOnUserLoginScenario,
    private val loadLatestTestResultsOnUserLoginScenario: LoadLatestTestResultsOnUserLoginScenario,
    private val loadPersonalizationVisualizationOnUserLoginScenario: LoadPersonalizationVisualizationOnUserLoginScenario,
    private val loadPersonalizationVisualizationOnTestResultsChangeScenario: LoadPersonalizationVisualizationOnTestResultsChangeScenario,
    private val loadPersonalizationVisualizationOnUserDateOfBirthChangeScenario: LoadPersonalizationVisualizationOnUserDateOfBirthChangedScenario,
    private val updateActiveGroupByMimiGroupsScenario: UpdateActiveGroupByMimiGroupsScenario,
    private val updateGroupsOnUserChangeScenario: UpdateGroupsOnUserChangeScenario,
    private val clearUserOnTokenInvalidationScenario: ClearUserOnTokenInvalidationScenario,
    private val clearGroupsOnUserLogoutScenario: ClearGroupsOnUserLogoutScenario,
    private val clearLatestTestResultsOnUserLogoutScenario: ClearLatestTestResultsOnUserLogoutScenario,
    private val clearPersonalizationVisualizationOnUserLogoutScenario: ClearPersonalizationVisualizationOnUserLogoutScenario
) : StartScenariosUseCase {

    /**
     * Each call launches eleven new coroutines, so calling it twice on a live scope runs every
     * scenario twice. Cancelling the scope cancels all of them. Whether one failing coroutine
     * cancels the others depends on the scope's Job, not on this code.
     */
    override fun startScenarios(coroutineScope: CoroutineScope) {
        // Launch order does not decide which scenario runs first, because each launch only
        // schedules a coroutine on the scope's dispatcher.
        coroutineScope.launch { loadGroupsOnUserLoginScenario.apply() }
        coroutineScope.launch { loadLatestTestResultsOnUserLoginScenario.apply() }
        coroutineScope.launch { loadPersonalizationVisualizationOnUserLoginScenario.apply() }
        coroutineScope.launch { loadPersonalizationVisualizationOnTestResultsChangeScenario.apply() }
        coroutineScope.launch { loadPersonalizationVisualizationOnUserDateOfBirthChangeScenario.apply() }
        // Unlike the other scenarios, which call apply, these two call their own observe methods.
        coroutineScope.launch { updateActiveGroupByMimiGroupsScenario.observeGroups() }
        coroutineScope.launch { updateGroupsOnUserChangeScenario.observeUserChanges() }
        coroutineScope.launch { clearUserOnTokenInvalidationScenario.apply() }
        coroutineScope.launch { clearGroupsOnUserLogoutScenario.apply() }
        coroutineScope.launch { clearLatestTestResultsOnUserLogoutScenario.apply() }
        coroutineScope.launch { clearPersonalizationVisualizationOnUserLogoutScenario.apply() }
    }
}
