package io.mimi.sdk.core.internal.core

import android.content.Context
import io.mimi.sdk.common.coroutines.DispatcherProvider
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.Environment
import io.mimi.sdk.core.MimiConfiguration
import io.mimi.sdk.core.MimiEvents
import io.mimi.sdk.core.api.ClientCredentials
import io.mimi.sdk.core.controller.GroupController
import io.mimi.sdk.core.controller.PersonalizationController
import io.mimi.sdk.core.controller.ProcessingController
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.analytics.AnalyticsServiceFactory
import io.mimi.sdk.core.internal.analytics.TrackCoreStartUseCase
import io.mimi.sdk.core.internal.analytics.TrackCoreStartUseCaseImpl
import io.mimi.sdk.core.internal.debug.DebugFeatures
import io.mimi.sdk.core.internal.debug.MimiCoreDebugControls
import io.mimi.sdk.core.internal.graph.MimiCoreGraph
import io.mimi.sdk.core.internal.graph.createMimiCoreGraph
import io.mimi.sdk.core.internal.usecase.ClearCoreDataUseCase
import io.mimi.sdk.core.internal.usecase.StartScenariosUseCase
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Core entry point whose controllers and use cases all resolve from the current graph, so any of
 * them accessed before start throws.
 */
internal class MimiCoreImpl(dispatcherProvider: DispatcherProvider = DispatcherProvider()) : InternalApiMimiCore,
    CoroutineScope {
    private val log by MimiLog

    var environment: Environment? = null
    override var events: MimiEvents? = null

    /**
     * No caching: each read runs the getter on whatever graph is assigned at that moment, so
     * replacing the graph redirects these properties.
     */
    override val testsController: TestsController by requireGraph { this.testsController }
    override val personalizationController: PersonalizationController by requireGraph { this.personalizationController }
    override val userController: UserController by requireGraph { this.userController }
    override val processingController: ProcessingController by requireGraph { this.processingController }
    private val groupController: GroupController by requireGraph { this.groupController }
    private val startScenariosUseCase: StartScenariosUseCase by requireGraph { this.startScenariosUseCase }
    private val clearCoreDataUseCase: ClearCoreDataUseCase by requireGraph { this.clearCoreDataUseCase }
    private val analyticsServiceFactory: AnalyticsServiceFactory by requireGraph { this.analyticsServiceFactory }
    /**
     * Resolved once, on the first start, against the graph at that time; later graph replacements
     * do not rebuild it.
     */
    private val trackCoreStartUseCase: TrackCoreStartUseCase by lazy {
        TrackCoreStartUseCaseImpl(getDefaultAnalyticsService())
    }
    private val debug: MimiCoreDebugControls by requireGraph { this.debugControls }
    var graph: MimiCoreGraph? = null

    private val job: CompletableJob = SupervisorJob()

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings or this scope.
     */
    override val coroutineContext: CoroutineContext = job + dispatcherProvider.IO

    override var configuration: MimiConfiguration = MimiConfiguration()

    /**
     * Reported as true until setInitialized(false) is called.
     */
    private var initialized = true

    fun clearCoreData() {
        clearCoreDataUseCase()
    }

    /**
     * Checks whether the MimiCore is initialized.
     *
     * @return `true` if initialized, `false` otherwise.
     */
    override fun isInitialized() = initialized

    /**
     * Sets the initialization status for the MimiCore.
     *
     * @param newInitialized `true` to set as initialized, `false` otherwise.
     */
    override fun setInitialized(newInitialized: Boolean) {
        initialized = newInitialized
    }

    override fun start(
        context: Context,
        clientId: String,
        clientSecret: String,
        configuration: MimiConfiguration,
        environment: Environment,
        debugFeatures: DebugFeatures,
    ) {
        val clientCredentials = ClientCredentials(
            id = clientId,
            secret = clientSecret,
        )

        // The graph gets a function reference, so it reads the current flag on each call rather
        // than a copy taken at start.
        startWithGraph(
            environment = environment,
            configuration = configuration,
            graph = createMimiCoreGraph(
                context = context,
                clientCredentials = clientCredentials,
                environment = environment,
                analyticsEnabledCheck = ::isInitialized,
                debugFeatures = debugFeatures,
            ),
        )
    }

    /**
     * Retrieves the analytics service instance based on the provided secret.
     *
     * @param secret The secret used to fetch the analytics service.
     * @return The analytics service instance.
     */
    override fun analyticsServiceFor(secret: String): AnalyticsService =
        analyticsServiceFactory.getAnalyticsServiceForSecret(secret)

    /**
     * Retrieves the default analytics service instance, which the core uses for its own events;
     * only outside clients go through the secret check of [analyticsServiceFor].
     *
     * @return The default analytics service instance.
     */
    fun getDefaultAnalyticsService(): AnalyticsService =
        analyticsServiceFactory.analyticsService

    /**
     * Checks if the environment has changed to a new value.
     *
     * @param newEnvironment The new environment to compare with the current one.
     * @return `true` if the environment has changed, `false` otherwise.
     */
    private fun isEnvironmentChanged(newEnvironment: Environment): Boolean {
        // A first start has no previous environment, so it never counts as a change and never
        // clears data.
        val oldEnvironment = environment
        return oldEnvironment != null && oldEnvironment != newEnvironment
    }

    /**
     * Starts MimiCore in the production environment with the default debug features.
     *
     * @param context The application context.
     * @param clientId The client ID.
     * @param clientSecret The client secret.
     * @param configuration The configuration settings.
     */
    override fun startWithDefaults(context: Context, clientId: String, clientSecret: String, configuration: MimiConfiguration) =
        start(
            context = context,
            clientId = clientId,
            clientSecret = clientSecret,
            configuration = configuration,
            environment = Environment.PRODUCTION,
        )

    /**
     * Starts scenarios for this core.
     */
    fun startScenarios() {
        startScenariosUseCase.startScenarios(this)
    }

    /**
     * Starts MimiCore with custom parameters.
     *
     * @param environment The custom environment.
     * @param configuration The custom configuration.
     * @param graph The custom MimiCoreGraph.
     */
    fun startWithGraph(
        environment: Environment,
        configuration: MimiConfiguration,
        graph: MimiCoreGraph,
    ) {
        log.info("Starting MimiCore with env: ${environment}, configuration: ${configuration}")

        // environment changed -> reinitialize
        val shouldReinitialize = isEnvironmentChanged(environment)

        // Save custom parameters before initialization
        this.environment = environment
        this.configuration = configuration
        // Must be assigned before clearCoreData and startScenarios, because their use cases
        // resolve through the graph and would throw while it is null.
        this.graph = graph

        if (shouldReinitialize) {
            // Runs after the new graph is set, so clearing goes through the graph just passed in,
            // not the previous one.
            clearCoreData()
        }

        startScenarios()

        // The first call here creates the tracking use case from the graph set above.
        trackCoreStartUseCase.invoke()
    }

    private fun <T> requireGraph(initializer: MimiCoreGraph.() -> T) =
        RequireGraph(::graph, { requireGraphMessage() }, initializer)

    private fun requireGraphMessage() = "MimiCore is not started: call MimiCore.start() first"
}
