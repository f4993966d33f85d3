/*
 * Holds use cases meant to exist once per module instance: each property builds its implementation
 * through Kotlin's lazy delegate on first read and returns that same object on every later read.
 * The constructor's repository and API client modules are not stored as fields. The lazy
 * initializer lambdas capture them and read repositories or clients only when a use case is first
 * requested. Each initializer logs a debug line tagged with the new object's hash code, so the
 * logs show when and how often instances are created. Mappers are built inside the initializers
 * and belong to their use case alone.
 */
package io.mimi.sdk.core.internal.graph

import io.mimi.sdk.core.internal.logging.CoreMimiLog
import io.mimi.sdk.core.internal.usecase.DeactivateGroupUseCase
import io.mimi.sdk.core.internal.usecase.DeactivateGroupUseCaseImpl
import io.mimi.sdk.core.internal.usecase.GetGroupFromRepositoryUseCase
import io.mimi.sdk.core.internal.usecase.GetGroupFromRepositoryUseCaseImpl
import io.mimi.sdk.core.internal.usecase.LoadLatestTestResultsUseCase
import io.mimi.sdk.core.internal.usecase.LoadLatestTestResultsUseCaseImpl
import io.mimi.sdk.core.internal.usecase.LoadPersonalizationVisualizationUseCase
import io.mimi.sdk.core.internal.usecase.LoadPersonalizationVisualizationUseCaseImpl
import io.mimi.sdk.core.internal.usecase.UpdateGroupInMimiGroupsUseCase
import io.mimi.sdk.core.internal.usecase.UpdateGroupInMimiGroupsUseCaseImpl
import io.mimi.sdk.core.internal.usecase.UpdateGroupsUseCase
import io.mimi.sdk.core.internal.usecase.UpdateGroupsUseCaseImpl
import io.mimi.sdk.core.internal.usecase.VerifyMemberInGroupUseCase
import io.mimi.sdk.core.internal.usecase.VerifyMemberInGroupUseCaseImpl
import io.mimi.sdk.core.mapper.response.LatestTestResultsMapper
import io.mimi.sdk.core.mapper.response.MimiGroupMapper
import io.mimi.sdk.core.mapper.response.MimiGroupMemberMapper
import io.mimi.sdk.core.mapper.response.MimiGroupMemberTypeMapper
import io.mimi.sdk.core.mapper.response.PersonalizationVisualizationMapper
import io.mimi.sdk.core.mapper.response.TestResultMapper

internal class SharedInstanceUseCaseModule(
    repositoryModule: RepositoryModule,
    apiClientModule: ApiClientModule,
) {
    // Single instance use cases
    val verifyMemberInGroupUseCase: VerifyMemberInGroupUseCase by lazy {
        // Needs no repository or client, so first access costs only this constructor call and the
        // log line.
        VerifyMemberInGroupUseCaseImpl()
            .also {
                // The tag is the hash code of the instance just built, which lets log readers tell
                // instances apart; under lazy's default synchronized mode this runs once per
                // module unless construction throws, in which case the next read retries.
                CoreMimiLog.log.debug(
                    "Instance created: ${VerifyMemberInGroupUseCaseImpl::class.java.simpleName} (tag=${it.hashCode()})"
                )
            }
    }

    val getGroupFromRepositoryUseCase: GetGroupFromRepositoryUseCase by lazy {
        // repositoryModule.groupRepository is read only here, on first access, and the next two
        // use cases read the same property.
        GetGroupFromRepositoryUseCaseImpl(repositoryModule.groupRepository)
            .also {
                CoreMimiLog.log.debug(
                    "Instance created: ${GetGroupFromRepositoryUseCaseImpl::class.java.simpleName} (tag=${it.hashCode()})"
                )
            }
    }

    val updateGroupInMimiGroupsUseCase: UpdateGroupInMimiGroupsUseCase by lazy {
        UpdateGroupInMimiGroupsUseCaseImpl(repositoryModule.groupRepository)
            .also {
                CoreMimiLog.log.debug(
                    "Instance created: ${UpdateGroupInMimiGroupsUseCaseImpl::class.java.simpleName} (tag=${it.hashCode()})"
                )
            }
    }

    val deactivateGroupUseCase: DeactivateGroupUseCase by lazy {
        DeactivateGroupUseCaseImpl(repositoryModule.groupRepository).also {
            CoreMimiLog.log.debug(
                "Instance created: ${DeactivateGroupUseCaseImpl::class.java.simpleName} (tag=${it.hashCode()})"
            )
        }
    }

    /**
     * Combines the tests API client with the tests repository; the mapper chain,
     * LatestTestResultsMapper wrapping TestResultMapper, is created once, together with this use
     * case.
     */
    val loadLatestTestResultsUseCase: LoadLatestTestResultsUseCase by lazy {
        LoadLatestTestResultsUseCaseImpl(
            apiClient = apiClientModule.testsApiClient,
            testsRepository = repositoryModule.testsRepository,
            latestTestResultsMapper = LatestTestResultsMapper(TestResultMapper())
        ).also {
            CoreMimiLog.log.debug(
                "Instance created: ${LoadLatestTestResultsUseCaseImpl::class.java.simpleName} (tag=${it.hashCode()})"
            )
        }
    }

    val updateGroupsUseCase: UpdateGroupsUseCase by lazy {
        // The group mapper is nested three deep (group, member, member type) and is built only
        // when this use case is first read.
        UpdateGroupsUseCaseImpl(
            apiClient = apiClientModule.groupApiClient,
            repository = repositoryModule.groupRepository,
            mimiGroupMapper = MimiGroupMapper(MimiGroupMemberMapper(MimiGroupMemberTypeMapper()))
        ).also {
            CoreMimiLog.log.debug(
                "Instance created: ${UpdateGroupsUseCaseImpl::class.java.simpleName} (tag=${it.hashCode()})"
            )
        }
    }

    val loadPersonalizationVisualizationUseCase: LoadPersonalizationVisualizationUseCase by lazy {
        // Pairs the personalization API client with the personalization repository, the same
        // repository property that UsecaseModule's visualization getter reads.
        LoadPersonalizationVisualizationUseCaseImpl(
            personalizationApiClient = apiClientModule.personalizationApiClient,
            personalizationRepository = repositoryModule.personalizationRepository,
            visualizationLevelsMapper = PersonalizationVisualizationMapper()
        ).also {
            CoreMimiLog.log.debug(
                "Instance created: ${LoadPersonalizationVisualizationUseCaseImpl::class.java.simpleName} (tag=${it.hashCode()})"
            )
        }
    }
}
