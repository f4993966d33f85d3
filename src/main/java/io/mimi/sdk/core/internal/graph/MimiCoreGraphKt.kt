/*
 * Wires the core's modules together by hand and returns them wrapped in MsdkMimiCoreGraph. Each
 * module is constructed once and passed by constructor to every module that needs it, so all
 * consumers share the same instances. Statements follow dependency order because a module must
 * exist before it can be passed on.
 */
package io.mimi.sdk.core.internal.graph

import android.content.Context
import io.mimi.sdk.core.Environment
import io.mimi.sdk.core.api.ClientCredentials
import io.mimi.sdk.core.internal.debug.DebugFeatures
import io.mimi.sdk.core.internal.debug.DebugModule
import io.mimi.sdk.core.mapper.response.DtoMappers

internal fun createMimiCoreGraph(
    context: Context,
    clientCredentials: ClientCredentials,
    environment: Environment,
    analyticsEnabledCheck: () -> Boolean,
    debugFeatures: DebugFeatures,
): MimiCoreGraph {

    // This single DataModule is shared by RepositoryModule, ApiResolutionModule, ProcessingModule
    // and MimiCoreModule.
    val dataModule = DataModule(context)

    val repositoryModule = RepositoryModule(dataModule)

    // Only this module receives the environment parameter. It is also handed to ApiClientModule as
    // apiConfigModule, and to MimiCoreModule and DebugModule.
    val apiResolutionModule = ApiResolutionModule(
        context = context,
        clientCredentials = clientCredentials,
        environment = environment,
        dataModule = dataModule,
    )

    val mappersFacade = DtoMappers()

    val apiClientModule = ApiClientModule(
        clientCredentials = clientCredentials,
        context = context,
        apiConfigModule = apiResolutionModule,
        repositoryModule = repositoryModule,
        dtoMappers = mappersFacade,
    )

    val sharedInstanceUseCaseModule = SharedInstanceUseCaseModule(
        repositoryModule = repositoryModule,
        apiClientModule = apiClientModule,
    )

    val usecaseModule = UsecaseModule(
        apiClientModule = apiClientModule,
        repositoryModule = repositoryModule
    )

    val presetDataSourceModule = PresetDataSourceModule(usecaseModule)

    val processingModule = ProcessingModule(
        dataModule = dataModule,
        repositoryModule = repositoryModule,
        presetDataSourceModule = presetDataSourceModule
    )

    val controllerModule = ControllerModule(
        sharedUseCaseModule = sharedInstanceUseCaseModule,
        apiClientModule = apiClientModule,
        repositoryModule = repositoryModule,
        processingModule = processingModule,
        usecaseModule = usecaseModule,
    )

    // Analytics takes its environment from debugFeatures rather than from the environment
    // parameter. The enabled check is passed on as a function, not as an evaluated Boolean.
    val analyticsModule = AnalyticsModule(
        context = context,
        environment = debugFeatures.analyticsEnvironment,
        analyticsEnabledCheck = analyticsEnabledCheck,
        repositoryModule = repositoryModule,
    )

    val scenarioModule = ScenarioModule(
        repositoryModule = repositoryModule,
        sharedUseCaseModule = sharedInstanceUseCaseModule,
    )

    val coreModule = MimiCoreModule(
        dataModule = dataModule,
        apiResolutionModule = apiResolutionModule,
    )

    val debugModule = DebugModule(
        apiResolutionModule = apiResolutionModule
    )

    // Five modules are passed to the graph; the remaining modules are reachable only through the
    // modules that hold them.
    return MsdkMimiCoreGraph(
        mimiCoreModule = coreModule,
        controllerModule = controllerModule,
        scenarioModule = scenarioModule,
        analyticsModule = analyticsModule,
        debugModule = debugModule,
    )
}
