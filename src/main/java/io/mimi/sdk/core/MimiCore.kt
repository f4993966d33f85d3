/*
 * Exposes the SDK's public entry point: start and reconfigure forward their arguments to a shared
 * internal core, and each getter returns a controller, the analytics service or the configuration
 * from it. Every MimiCore delegates to that one internal object, so separate instances share all
 * state, and the companion instance is the usual handle. Default arguments for start come from the
 * services interface.
 */
package io.mimi.sdk.core

import android.content.Context
import io.mimi.sdk.core.controller.PersonalizationController
import io.mimi.sdk.core.controller.ProcessingController
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.core.InternalMimiCoreInstance
import io.mimi.sdk.core.internal.debug.DebugFeatures

class MimiCore : MimiCoreServices {

    /**
     * Refers to a Kotlin object rather than a new instance, so all MimiCore objects reach the same
     * internal state.
     */
    private val internalInstance: InternalMimiCoreInstance =
        InternalMimiCoreInstance

    override fun start(
        context: Context,
        clientId: String,
        clientSecret: String,
        configuration: MimiConfiguration,
        environment: Environment,
        debugFeatures: DebugFeatures,
    ) {
        internalInstance.initialize(
            context,
            clientId,
            clientSecret,
            configuration,
            environment,
            debugFeatures
        )
    }

    fun getAnalyticsService(secret: String): AnalyticsService {
        return internalInstance.getAnalyticsService(secret)
    }

    fun getConfiguration(): MimiConfiguration {
        return internalInstance.getConfiguration()
    }

    fun getPersonalizationController(): PersonalizationController {
        return internalInstance.getPersonalizationController()
    }

    fun getProcessingController(): ProcessingController {
        return internalInstance.getProcessingController()
    }

    fun getTestsController(): TestsController {
        return internalInstance.getTestsController()
    }

    fun getUserController(): UserController {
        return internalInstance.getUserController()
    }

    fun setDebugEnabled(enabled: Boolean) {
        internalInstance.setDebugEnabled(enabled)
    }

    fun reconfigure(
        context: Context, clientId: String,
        clientSecret: String,
        configuration: MimiConfiguration,
    ) {
        // Unlike start, this passes no environment or debug features.
        internalInstance.configure(
            context,
            clientId,
            clientSecret,
            configuration,
        )
    }

    companion object {
        /**
         * Created eagerly when MimiCore is first loaded.
         */
        val instance: MimiCore = MimiCore()
    }
}
