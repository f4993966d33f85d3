/*
 * Builds the eleven scenario objects that StartScenariosUseCaseImpl takes and hands them out as a
 * single StartScenariosUseCase. Nothing is built when the module is constructed. The first
 * getStartScenariosUseCase call runs the lazy block, which calls each private factory once. The
 * factories take repositories from RepositoryModule and shared use cases from
 * SharedInstanceUseCaseModule, so every scenario holding a given repository holds the same
 * instance.
 */
package io.mimi.sdk.core.internal.graph

import io.mimi.sdk.core.internal.logging.CoreMimiLog
import io.mimi.sdk.core.internal.usecase.StartScenariosUseCase
import io.mimi.sdk.core.internal.usecase.StartScenariosUseCaseImpl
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

@Suppress("LongParameterList")
internal class ScenarioModule(
    val repositoryModule: RepositoryModule,
    val sharedUseCaseModule: SharedInstanceUseCaseModule,
) {

    /**
     * Building this instance reads the user, group, tests and personalization repository
     * properties. Any of those repositories not read before is therefore created, and logged,
     * during this first access. Because the block is lazy, the scenarios exist only after
     * getStartScenariosUseCase is first called.
     */
    private val startScenariosUseCase = CoreMimiLog.log.let { logger ->
        lazy {
            val instance = StartScenariosUseCaseImpl(
                loadGroupsOnUserLoginScenario = createLoadGroupsOnUserLoginScenario(),
                loadLatestTestResultsOnUserLoginScenario = createLoadLatestTestResultsOnUserLoginScenario(),
                loadPersonalizationVisualizationOnUserLoginScenario = createLoadPersonalizationVisualizationOnUserLoginScenario(),
                loadPersonalizationVisualizationOnTestResultsChangeScenario = createLoadPersonalizationVisualizationOnTestResultsChangeScenario(),
                loadPersonalizationVisualizationOnUserDateOfBirthChangeScenario = createLoadPersonalizationVisualizationOnUserDateOfBirthChangedScenario(),
                updateActiveGroupByMimiGroupsScenario = createUpdateActiveGroupByMimiGroupsScenario(),
                updateGroupsOnUserChangeScenario = createUpdateGroupsOnUserChangeScenario(),
                clearUserOnTokenInvalidationScenario = createClearUserOnTokenInvalidationScenario(),
                clearGroupsOnUserLogoutScenario = createClearGroupsOnUserLogoutScenario(),
                clearLatestTestResultsOnUserLogoutScenario = createClearLatestTestResultsOnUserLogoutScenario(),
                clearPersonalizationVisualizationOnUserLogoutScenario = createClearPersonalizationVisualizationOnUserLogoutScenario(),
            )
            // Uses the same tag format as RepositoryModule, so instance-creation lines from both
            // modules read alike.
            logger.debug("Instance created: ${StartScenariosUseCaseImpl::class.java.simpleName} (tag=${instance.hashCode()})")
            instance
        }
    }

    /**
     * Repeated calls return the same StartScenariosUseCaseImpl, and concurrent first calls share
     * one too, since Kotlin's default lazy is synchronized.
     */
    fun getStartScenariosUseCase(): StartScenariosUseCase = startScenariosUseCase.value

    /**
     * Every create function is private and is called only from the lazy block above, so each
     * scenario is built once per module. Adding a scenario needs both a factory here and a
     * matching argument in that block.
     */
    private fun createClearGroupsOnUserLogoutScenario(): ClearGroupsOnUserLogoutScenario =
        ClearGroupsOnUserLogoutScenario(
            userRepository = repositoryModule.userRepository,
            groupRepository = repositoryModule.groupRepository,
        )

    private fun createClearLatestTestResultsOnUserLogoutScenario(): ClearLatestTestResultsOnUserLogoutScenario =
        ClearLatestTestResultsOnUserLogoutScenario(
            userRepository = repositoryModule.userRepository,
            testsRepository = repositoryModule.testsRepository,
        )

    private fun createClearPersonalizationVisualizationOnUserLogoutScenario(): ClearPersonalizationVisualizationOnUserLogoutScenario =
        ClearPersonalizationVisualizationOnUserLogoutScenario(
            userRepository = repositoryModule.userRepository,
            personalizationRepository = repositoryModule.personalizationRepository,
        )

    private fun createClearUserOnTokenInvalidationScenario(): ClearUserOnTokenInvalidationScenario =
        ClearUserOnTokenInvalidationScenario(userRepository = repositoryModule.userRepository)

    /**
     * Group loading goes through sharedUseCaseModule.updateGroupsUseCase, not through the group
     * repository directly.
     */
    private fun createLoadGroupsOnUserLoginScenario(): LoadGroupsOnUserLoginScenario =
        LoadGroupsOnUserLoginScenario(
            userRepository = repositoryModule.userRepository,
            updateGroupsUseCase = sharedUseCaseModule.updateGroupsUseCase,
        )

    private fun createLoadLatestTestResultsOnUserLoginScenario(): LoadLatestTestResultsOnUserLoginScenario =
        LoadLatestTestResultsOnUserLoginScenario(
            userRepository = repositoryModule.userRepository,
            loadLatestTestResultsUseCase = sharedUseCaseModule.loadLatestTestResultsUseCase,
        )

    /**
     * This factory and the next two all read
     * sharedUseCaseModule.loadPersonalizationVisualizationUseCase. They differ in the repository
     * passed alongside it: the tests repository here, the user repository in the other two.
     */
    private fun createLoadPersonalizationVisualizationOnTestResultsChangeScenario(): LoadPersonalizationVisualizationOnTestResultsChangeScenario =
        LoadPersonalizationVisualizationOnTestResultsChangeScenario(
            testsRepository = repositoryModule.testsRepository,
            loadUseCase = sharedUseCaseModule.loadPersonalizationVisualizationUseCase,
        )

    private fun createLoadPersonalizationVisualizationOnUserDateOfBirthChangedScenario(): LoadPersonalizationVisualizationOnUserDateOfBirthChangedScenario =
        LoadPersonalizationVisualizationOnUserDateOfBirthChangedScenario(
            userRepository = repositoryModule.userRepository,
            loadUseCase = sharedUseCaseModule.loadPersonalizationVisualizationUseCase,
        )

    private fun createLoadPersonalizationVisualizationOnUserLoginScenario(): LoadPersonalizationVisualizationOnUserLoginScenario =
        LoadPersonalizationVisualizationOnUserLoginScenario(
            userRepository = repositoryModule.userRepository,
            loadUseCase = sharedUseCaseModule.loadPersonalizationVisualizationUseCase,
        )

    /**
     * Receives the same GroupRepository instance as the clear-groups and update-groups scenarios,
     * since all three read repositoryModule.groupRepository.
     */
    private fun createUpdateActiveGroupByMimiGroupsScenario(): UpdateActiveGroupByMimiGroupsScenario =
        UpdateActiveGroupByMimiGroupsScenario(repositoryModule.groupRepository)

    private fun createUpdateGroupsOnUserChangeScenario(): UpdateGroupsOnUserChangeScenario =
        UpdateGroupsOnUserChangeScenario(
            userRepository = repositoryModule.userRepository,
            groupRepository = repositoryModule.groupRepository,
        )
}
