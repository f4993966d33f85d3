/*
 * Presents the core SDK's controllers, use cases, debug controls and analytics service factory as
 * one MimiCoreGraph by forwarding each property to the module that provides it. Every property is
 * a lazy delegate, so constructing the graph reads nothing from the modules. Each value is fetched
 * on first access, and the graph returns that same value afterwards.
 */
package io.mimi.sdk.core.internal.graph

import io.mimi.sdk.core.controller.GroupController
import io.mimi.sdk.core.controller.PersonalizationController
import io.mimi.sdk.core.controller.ProcessingController
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.internal.analytics.AnalyticsServiceFactory
import io.mimi.sdk.core.internal.debug.DebugModule
import io.mimi.sdk.core.internal.debug.MimiCoreDebugControls
import io.mimi.sdk.core.internal.usecase.ClearCoreDataUseCase
import io.mimi.sdk.core.internal.usecase.StartScenariosUseCase

internal class MsdkMimiCoreGraph(
    mimiCoreModule: MimiCoreModule,
    controllerModule: ControllerModule,
    scenarioModule: ScenarioModule,
    analyticsModule: AnalyticsModule,
    debugModule: DebugModule,
) : MimiCoreGraph {
    override val userController: UserController by lazy { controllerModule.userController }
    override val groupController: GroupController by lazy { controllerModule.groupController }
    override val testsController: TestsController by lazy { controllerModule.testsController }
    override val personalizationController: PersonalizationController by lazy { controllerModule.personalizationController }
    override val processingController: ProcessingController by lazy { controllerModule.processingController }

    override val clearCoreDataUseCase: ClearCoreDataUseCase by lazy { mimiCoreModule.clearCoreDataUseCase }
    /**
     * This is the only property that calls a module method rather than reading a property, and the
     * lazy delegate ensures getStartScenariosUseCase runs at most once for this graph.
     */
    override val startScenariosUseCase: StartScenariosUseCase by lazy { scenarioModule.getStartScenariosUseCase() }

    override val debugControls: MimiCoreDebugControls by lazy { debugModule.debugControls }

    override val analyticsServiceFactory: AnalyticsServiceFactory by lazy { analyticsModule.analyticsServiceFactory }
}
