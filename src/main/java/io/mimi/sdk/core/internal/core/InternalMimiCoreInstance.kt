/*
 * Keeps one MimiCoreImpl for the whole process and passes most calls on to it, so every caller
 * shares the same core state. Either initialize or configure starts that core. The getters then
 * read the controllers, configuration, events and analytics services from it.
 */
package io.mimi.sdk.core.internal.core

import android.content.Context
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.Environment
import io.mimi.sdk.core.MimiConfiguration
import io.mimi.sdk.core.MimiEvents
import io.mimi.sdk.core.controller.PersonalizationController
import io.mimi.sdk.core.controller.ProcessingController
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.debug.DebugFeatures

internal object InternalMimiCoreInstance {
    /**
     * Built the first time the object is accessed, so every method here works on this same
     * instance.
     */
    private val core = MimiCoreImpl()

    fun initialize(
        context: Context,
        clientId: String,
        clientSecret: String,
        configuration: MimiConfiguration,
        environment: Environment,
        debugFeatures: DebugFeatures
    ) {
        core.start(context, clientId, clientSecret, configuration, environment, debugFeatures)
    }

    /**
     * The secret is passed straight to the core, which picks the analytics service for it.
     */
    fun getAnalyticsService(secret: String): AnalyticsService {
        return core.analyticsServiceFor(secret)
    }

    fun getConfiguration(): MimiConfiguration {
        return core.configuration
    }

    /**
     * Unlike the other getters, this one can return null, so callers must handle a missing value.
     */
    fun getEvents(): MimiEvents? {
        return core.events
    }

    fun getPersonalizationController(): PersonalizationController {
        return core.personalizationController
    }

    fun getProcessingController(): ProcessingController {
        return core.processingController
    }

    fun getTestsController(): TestsController {
        return core.testsController
    }

    fun getUserController(): UserController {
        return core.userController
    }

    fun setDebugEnabled(value: Boolean) {
        // Goes to MimiLog rather than the core.
        MimiLog.setEnabled(value)
    }

    fun configure(context: Context, clientId: String, clientSecret: String, configuration: MimiConfiguration) {
        // Unlike initialize, this takes no environment or debug features, and it starts the same
        // core through startWithDefaults.
        core.startWithDefaults(context, clientId, clientSecret, configuration)
    }
}
