/*
 * Extends the public core services with what the SDK's modules need: mutable events and
 * configuration, the four controllers, and an initialized flag read and written through a pair of
 * methods. It also hands out an analytics service for a secret and offers a start that takes
 * client credentials and a configuration.
 */
package io.mimi.sdk.core.internal.core

import android.content.Context
import io.mimi.sdk.core.MimiConfiguration
import io.mimi.sdk.core.MimiCoreServices
import io.mimi.sdk.core.MimiEvents
import io.mimi.sdk.core.controller.PersonalizationController
import io.mimi.sdk.core.controller.ProcessingController
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.internal.analytics.AnalyticsService

/**
 * The core as the SDK's own modules see it: its state, controllers and ways to start.
 */
internal interface InternalApiMimiCore : MimiCoreServices {
    /**
     * Nullable, so the core can hold no events listener at all.
     */
    var events: MimiEvents?
    var configuration: MimiConfiguration
    val testsController: TestsController
    val personalizationController: PersonalizationController
    val userController: UserController
    val processingController: ProcessingController

    fun isInitialized(): Boolean

    fun setInitialized(newInitialized: Boolean)

    fun analyticsServiceFor(secret: String): AnalyticsService

    fun startWithDefaults(context: Context, clientId: String, clientSecret: String, configuration: MimiConfiguration)
}
