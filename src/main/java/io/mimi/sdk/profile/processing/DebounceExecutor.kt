/*
 * Runs each action on the given scope after the debounce interval, and each new call cancels the
 * job of the call before it.
 */
package io.mimi.sdk.profile.processing

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Исполнитель отложенных действий с debounce-задержкой. */
class DebounceExecutor(
    private val coroutineScope: CoroutineScope,
    private val debounceInterval: Duration,
) {
    private var job: Job? = null

    /** Выполняет [onDebounce] после [debounceInterval]. Повторный вызов отменяет предыдущий. */
    fun execute(onDebounce: suspend () -> Unit) {
        job?.cancel()
        job = coroutineScope.launch {
            delay(debounceInterval)
            onDebounce()
            // Clears the reference only when no newer call has replaced this job.
            if (job === coroutineContext[Job]) job = null
        }
    }
}
