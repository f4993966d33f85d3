/*
 * Delegates a property by fetching the graph on every read and applying the initializer, so
 * nothing is cached.
 */
package io.mimi.sdk.core.internal.core

import io.mimi.sdk.core.internal.graph.MimiCoreGraph
import kotlin.reflect.KProperty

internal class RequireGraph<out T>(
    private val requiredGraph: () -> MimiCoreGraph?,
    private val lazyMessage: () -> Any,
    private val initializer: MimiCoreGraph.() -> T,
) {
    /**
     * A null graph throws IllegalStateException carrying the message.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T =
        (requiredGraph() ?: error(lazyMessage())).initializer()
}
