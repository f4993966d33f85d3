/*
 * Builds the SDK's user, tests, processing, group and personalization controllers from the other
 * graph modules. Each controller's constructor call sits in its own lazyLogged holder, and its
 * public getter reads that holder's value on every access. Repositories and API clients come from
 * RepositoryModule, ProcessingModule and ApiClientModule. Use cases come either as properties of
 * SharedInstanceUseCaseModule or as function calls on UsecaseModule. As a result, the user and
 * tests controllers are handed the same loadLatestTestResultsUseCase property.
 */
package io.mimi.sdk.core.internal.graph

import io.mimi.sdk.core.controller.GroupController
import io.mimi.sdk.core.controller.PersonalizationController
import io.mimi.sdk.core.controller.ProcessingController
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.internal.group.GroupControllerImpl
import io.mimi.sdk.core.internal.personalization.PersonalizationControllerImpl
import io.mimi.sdk.core.internal.processing.ProcessingControllerImpl
import io.mimi.sdk.core.internal.tests.TestsControllerImpl
import io.mimi.sdk.core.internal.user.UserControllerImpl
import io.mimi.sdk.core.util.BuildInfoProviderImpl

/**
 * Only usecaseModule is kept as a field. The other parameters stay reachable only because the
 * lazyLogged lambdas below capture them.
 */
class ControllerModule internal constructor(
    sharedUseCaseModule: SharedInstanceUseCaseModule,
    apiClientModule: ApiClientModule,
    repositoryModule: RepositoryModule,
    processingModule: ProcessingModule,
    private val usecaseModule: UsecaseModule,
) {

    /**
     * Returns a new BuildInfoProviderImpl on each call, and only the tests controller is given
     * one.
     */
    private fun createBuildInfoProvider(): BuildInfoProviderImpl = BuildInfoProviderImpl()

    /**
     * Unlike the shared module's properties, these use cases are obtained by calling UsecaseModule
     * functions at the moment this block runs.
     */
    private val personalizationControllerLazy = lazyLogged {
        PersonalizationControllerImpl(
            loadSingleProfilePersonalizationUseCase = usecaseModule.loadSingleProfilePersonalizationUseCase(),
            getPersonalizationVisualizationUseCase = usecaseModule.getPersonalizationVisualizationUseCase(),
        )
    }
    /**
     * Reads the holder's value through an explicit getter rather than by delegation. Every
     * controller below follows the same pattern.
     */
    val personalizationController: PersonalizationController
        get() = personalizationControllerLazy.value

    /**
     * Combines the users, auth and remote-config API clients with the user repository. The tests
     * controller also receives the latest-test-results use case passed here.
     */
    private val userControllerLazy = lazyLogged {
        UserControllerImpl(
            usersApiClient = apiClientModule.usersApiClient,
            authApiClient = apiClientModule.authApiClient,
            remoteConfigApiClient = apiClientModule.remoteConfigApiClient,
            userRepository = repositoryModule.userRepository,
            loadLatestTestResultsUseCase = sharedUseCaseModule.loadLatestTestResultsUseCase,
        )
    }
    val userController: UserController
        get() = userControllerLazy.value

    private val testsControllerLazy = lazyLogged {
        TestsControllerImpl(
            testsApiClient = apiClientModule.testsApiClient,
            testsRepository = repositoryModule.testsRepository,
            loadLatestTestResultsUseCase = sharedUseCaseModule.loadLatestTestResultsUseCase,
            buildInfoProvider = createBuildInfoProvider(),
        )
    }
    val testsController: TestsController
        get() = testsControllerLazy.value

    /**
     * Depends only on the processing repository from ProcessingModule.
     */
    private val processingControllerLazy = lazyLogged {
        ProcessingControllerImpl(
            processingRepository = processingModule.processingRepository,
        )
    }
    val processingController: ProcessingController
        get() = processingControllerLazy.value

    /**
     * Receives five use cases from the shared module along with the group API client and the group
     * repository.
     */
    private val groupControllerLazy = lazyLogged {
        GroupControllerImpl(
            deactivateGroupUseCase = sharedUseCaseModule.deactivateGroupUseCase,
            getGroupFromRepositoryUseCase = sharedUseCaseModule.getGroupFromRepositoryUseCase,
            groupsApiClient = apiClientModule.groupApiClient,
            groupRepository = repositoryModule.groupRepository,
            updateGroupInMimiGroupsUseCase = sharedUseCaseModule.updateGroupInMimiGroupsUseCase,
            updateGroupsUseCase = sharedUseCaseModule.updateGroupsUseCase,
            verifyMemberInGroupUseCase = sharedUseCaseModule.verifyMemberInGroupUseCase,
        )
    }
    val groupController: GroupController
        get() = groupControllerLazy.value
}
