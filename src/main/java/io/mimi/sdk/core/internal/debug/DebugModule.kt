/*
 * Lazily builds a debug controls factory over the API base URL repository, then the controls from
 * that factory, so reading debugControls first also creates the factory. Each creation is logged
 * at error level with the instance's hash code as a tag.
 */
package io.mimi.sdk.core.internal.debug

import io.mimi.sdk.core.internal.graph.ApiResolutionModule
import io.mimi.sdk.core.internal.logging.CoreMimiLog

internal class DebugModule(apiResolutionModule: ApiResolutionModule) {
    private val log =  CoreMimiLog.log

    val debugControlsFactory: MimiCoreDebugControlsFactory by lazy {
        MimiCoreDebugControlsFactory(
            repository = apiResolutionModule.apiBaseUrlRepository
        ).also {
            log.error("Instance created: ${MimiCoreDebugControlsFactory::class.java.simpleName} (tag=${it.hashCode()})")
        }
    }

    val debugControls: MimiCoreDebugControls by lazy {
        // Passing false makes the factory return NoOpMimiCoreDebugControlsImpl rather than the
        // repository-backed implementation.
        debugControlsFactory.createControls(isDebug = false).also {
            log.error("Instance created: ${MimiCoreDebugControls::class.java.simpleName} (tag=${it.hashCode()})")
        }
    }
}
