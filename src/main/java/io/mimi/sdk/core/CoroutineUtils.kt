/*
 * Adds a coroutine launcher that logs and swallows the SDK's own exception type, while other
 * exceptions, including cancellation, still propagate through the launched job.
 */
package io.mimi.sdk.core

import io.mimi.sdk.core.internal.logging.CoreMimiLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Launches the block, logging MimiCoreExceptions instead of propagating them.
internal fun CoroutineScope.launchHandled(
    block: suspend CoroutineScope.() -> Unit
): Job {
    return launch {
        try {
            block()
        } catch (e: Exception) {
            if (e is MimiCoreException) CoreMimiLog.log.error(e) else throw e
        }
    }
}
