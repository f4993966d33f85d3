package io.mimi.sdk.core.internal.graph

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.internal.logging.CoreMimiLog

/**
 * Lazily creates an instance and logs its creation with the given tag, or with its hash code if no tag is set.
 */
internal inline fun <reified T> lazyLogged(
    tag: String? = null,
    logger: MimiLog = CoreMimiLog.log,
    crossinline initializer: () -> T,
): Lazy<T> = lazy {
    // lazy uses the default synchronized mode, so the initializer runs at most once, even with
    // concurrent first access.
    val instance = initializer()
    // Logs the declared type T, not the runtime class. Without a tag, the hash code tells apart
    // instances of the same type.
    logger.error("Instance created: ${T::class.java.simpleName} (tag=${tag ?: instance.hashCode()})")
    instance
}
