/*
 * Builds use cases on demand. Every function constructs a new implementation, with new nested
 * dependencies, on each call, and nothing is cached, unlike the lazy properties in
 * SharedInstanceUseCaseModule. Only the API clients and repositories come from the two stored
 * modules, read at call time. Composite factories such as fetchGroupPresetParameterUseCase call
 * the simpler ones, so each result owns its own copies of the inner use cases.
 */
package io.mimi.sdk.core.internal.graph

import io.mimi.sdk.core.internal.processing.datasource.usecase.FetchGroupPresetParameterUseCaseImpl
import io.mimi.sdk.core.internal.processing.datasource.usecase.FetchSingleProfilePresetParameterUseCaseImpl
import io.mimi.sdk.core.internal.usecase.CreateMimiUpDownPresetParameterDataSourceUseCaseImpl
import io.mimi.sdk.core.internal.usecase.GetActiveGroupUseCaseImpl
import io.mimi.sdk.core.internal.usecase.GetActiveGroupValueUseCaseImpl
import io.mimi.sdk.core.internal.usecase.GetPersonalizationVisualizationUseCaseImpl
import io.mimi.sdk.core.internal.usecase.LoadGroupPersonalizationUseCaseImpl
import io.mimi.sdk.core.internal.usecase.LoadSingleProfilePersonalizationUseCaseImpl
import io.mimi.sdk.core.mapper.response.GroupPersonalizationMapper
import io.mimi.sdk.core.mapper.response.GroupPersonalizationPresetMapper

internal class UsecaseModule(
    private val apiClientModule: ApiClientModule,
    private val repositoryModule: RepositoryModule
) {
    fun loadSingleProfilePersonalizationUseCase(): LoadSingleProfilePersonalizationUseCaseImpl =
        LoadSingleProfilePersonalizationUseCaseImpl(
            personalizationApiClient = apiClientModule.personalizationApiClient
        )

    /**
     * Wraps a new GetActiveGroupUseCaseImpl over the group repository; two calls yield two
     * separate wrappers, each with its own inner use case.
     */
    fun getActiveGroupValueUseCase(): GetActiveGroupValueUseCaseImpl =
        GetActiveGroupValueUseCaseImpl(
            GetActiveGroupUseCaseImpl(groupRepository = repositoryModule.groupRepository)
        )

    /**
     * The return type is inferred from the constructor call; the use case receives the up/down
     * repository factory itself rather than a repository.
     */
    fun createMimiUpDownPresetParameterDataSourceUseCase() =
        CreateMimiUpDownPresetParameterDataSourceUseCaseImpl(
            personalizationApiClient = apiClientModule.personalizationApiClient,
            upDownRepositoryFactory = repositoryModule.upDownPresetRepositoryFactory
        )

    fun loadGroupPersonalizationUseCase(): LoadGroupPersonalizationUseCaseImpl =
        LoadGroupPersonalizationUseCaseImpl(
            groupApiClient = apiClientModule.groupApiClient,
            groupPersonalizationMapper = GroupPersonalizationMapper(
                groupPersonalizationPresetMapper = GroupPersonalizationPresetMapper()
            )
        )

    /**
     * Each call runs three other factories, so one fetch use case holds its own active-group
     * reader, its own group loader with its mapper pair, and its own single-profile loader, none
     * shared with other callers.
     */
    fun fetchGroupPresetParameterUseCase(): FetchGroupPresetParameterUseCaseImpl =
        FetchGroupPresetParameterUseCaseImpl(
            getActiveGroupValueUseCase = getActiveGroupValueUseCase(),
            loadGroupPersonalizationUseCase = loadGroupPersonalizationUseCase(),
            loadSingleProfilePersonalizationUseCase = loadSingleProfilePersonalizationUseCase()
        )

    /**
     * Gets a new single-profile loader, separate from the one inside any group fetch use case.
     */
    fun fetchSingleProfilePresetParameterUseCase(): FetchSingleProfilePresetParameterUseCaseImpl =
        FetchSingleProfilePresetParameterUseCaseImpl(
            loadUserPersonalizationUseCase = loadSingleProfilePersonalizationUseCase()
        )

    fun getPersonalizationVisualizationUseCase(): GetPersonalizationVisualizationUseCaseImpl =
        GetPersonalizationVisualizationUseCaseImpl(
            personalizationRepository = repositoryModule.personalizationRepository
        )
}
