/*
 * Declares, as read-only properties, the controllers, use cases, debug controls and analytics
 * factory that the core exposes. createMimiCoreGraph builds the modules behind these properties
 * and returns an implementation of this interface.
 */
package io.mimi.sdk.core.internal.graph

import io.mimi.sdk.core.controller.GroupController
import io.mimi.sdk.core.controller.PersonalizationController
import io.mimi.sdk.core.controller.ProcessingController
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.internal.analytics.AnalyticsServiceFactory
import io.mimi.sdk.core.internal.debug.MimiCoreDebugControls
import io.mimi.sdk.core.internal.usecase.ClearCoreDataUseCase
import io.mimi.sdk.core.internal.usecase.StartScenariosUseCase

/**
 * Central DI container for the MimiCore.
 */
@Suppress("ComplexInterface")
internal interface MimiCoreGraph {
    val userController: UserController
    val personalizationController: PersonalizationController
    /**
     * MimiCoreModule builds this use case lazily from the DataModule's auth store and the base-URL
     * repository of ApiResolutionModule.
     */
    val clearCoreDataUseCase: ClearCoreDataUseCase
    val groupController: GroupController
    val debugControls: MimiCoreDebugControls
    val testsController: TestsController
    val processingController: ProcessingController
    val analyticsServiceFactory: AnalyticsServiceFactory
    val startScenariosUseCase: StartScenariosUseCase
}
