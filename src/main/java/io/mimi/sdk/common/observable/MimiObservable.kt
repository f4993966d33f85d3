package io.mimi.sdk.common.observable

import io.mimi.sdk.common.logging.MimiLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * MimiObservable is a specialized class that expands the capabilities of [StateFlow] by:
 * - Adding a tag for better debugging and identification.
 * - Providing shorthand [observe] and [update] functions for a cleaner API.
 * - Ensuring thread synchronization to guarantee state updates are handled safely.
 * - Offering detailed and tagged logging for debugging purposes.
 */
class MimiObservable<T>(
    private val state: MutableStateFlow<T>,
    private val tag: String? = null
) {

    /**
     * Holds at most one callback; each setOnChange call replaces the previous one.
     */
    private var onChange: ((T) -> Unit)? = null

    private val log by MimiLog

    private val mutex = Mutex()

    /**
     * Represents the current state value.
     *
     * Use [stateValue] when you need to access only latest value, in any other case use [observe] for async
     * and more robust observations.
     */
    val stateValue get() = state.value

    /**
     * Must stay below log and state: initializers and init blocks run in declaration order, and
     * logCreate reads both.
     */
    init {
        logCreate()
    }

    /**
     * Create a MimiObservable state and logs its initialization.
     */
    constructor(initial: T, tag: String? = null) : this(MutableStateFlow(initial), tag)

    /**
     * Returns this so the call can be chained onto construction.
     */
    fun setOnChange(onChange: (T) -> Unit): MimiObservable<T> {
        this.onChange = onChange
        return this
    }

    /**
     * Updates the state and logs the transition.
     *
     * Use provided [change] block to manipulate and return state transformations.
     * This function is used on [update] to perform the state updates.
     *
     * @param tag             The reason for the update (offered for logging and debugging purposes).
     * @param current         The previous state.
     * @param change          A lambda function that applies the desirable changes to the [current] state.
     *
     * @return The new updated state.
     */
    private fun computeUpdate(tag: String, current: T, change: (T) -> T) =
        change(current).also { updated -> logUpdate(tag, current, updated) }

    /**
     * Observe changes to the state, asynchronously. This function never returns.
     *
     * Each change is called on the observer [MimiObserver] parameter. The execution is paused on this
     * Flow Collector until the task finishes.
     *
     * @param tag         An additional tag for logging and debugging purposes (offered for where this function
     *                    is called).
     *
     * If there are multiple observers, each action runs independently of the others.
     * This makes the state update function safe to be called within the lambda.
     *
     * @param observer        The observer to be called when the state changes.
     *
     * Example usage:
     * ```kotlin
     * private val count = MimiObservable(initial = 0)
     *
     * viewModelScope.launch {
     *     count.observe { newCount -> log("Now, count is $newCount") }
     * }
     *
     * fun increment() {
     *     viewModelScope.launch { count.update { doUpdate -> doUpdate { it + 1 } } }
     * }
     * ```
     */
    suspend fun observe(tag: String? = null, observer: MimiObserver<T>): Nothing {
        // Wraps the observer so that logs show the given tag instead of the observer itself.
        val loggingObserver = object : MimiObserver<T> {
            override suspend fun emit(value: T) = observer.emit(value)

            // Log lines print the observer through toString, so they show the caller's tag when
            // one is given.
            override fun toString() = tag ?: super.toString()
        }
        // onSubscription runs once the collector is registered, so the logged count includes this
        // observer. StateFlow collection never completes, hence the Nothing return type.
        state.onSubscription { logObservation(loggingObserver) }.collect { safeEmit(loggingObserver, it) }
    }

    /**
     * Triggers the provided observer action.
     *
     * Runs the registered [MimiObserver] for this flow, logging the event.
     * Used internally by the [observe] method and isn't intended for public use.
     *
     * @param observer The observer to execute.
     * @param value The newly emitted state.
     */
    private suspend fun safeEmit(observer: MimiObserver<T>, value: T) {
        // An exception from one emission is logged and not rethrown, so the collector keeps
        // receiving later values.
        try {
            logEmit(value, observer)
            observer.emit(value)
        } catch (exception: Exception) {
            log.error("Error when emitting, value=$value to observer=$observer", exception)
        }
    }

    /**
     * Update this state.
     *
     * If there are multiple updates, each action runs safely, one after the other.
     * This guarantees that the lambda function used in [update] is never run concurrently with another update.
     *
     * @param tag             The reason for the update (offered for logging and debugging purposes).
     * @param block           A lambda function to execute updates. It receives a function that computes and
     *                        applies the new state.
     *
     * Example usage:
     * ```kotlin
     * private val count = MimiObservable(initial = 0)
     *
     * viewModelScope.launch {
     *     count.update { doUpdate -> doUpdate { current -> current + 1 } }
     * }
     * ```
     */
    suspend fun <R> update(tag: String? = null, block: suspend (update: ((T) -> T) -> Unit) -> R): R =
        mutex.withLock {
            // The block may call this any number of times; with zero calls the state is unchanged
            // and nothing is logged.
            fun doUpdate(change: (T) -> T) {
                // Reads the state while holding the lock, so repeated calls in one block chain:
                // each change sees the previous call's result.
                val updated = computeUpdate(tag ?: "unspecified", stateValue, change)
                // Runs before the state is published, so the callback gets the new value while
                // stateValue still holds the old one. If it throws, the state stays unchanged.
                onChange?.invoke(updated)
                // StateFlow skips a value equal to the current one, so such an update reaches no
                // observer.
                state.value = updated
            }
            block(::doUpdate)
        }

    private fun logPrefix(event: String) =
        "MimiObservable(tag=${tag ?: hashCode()}) $event -"

    private fun logEvent(event: String, msg: String) =
        log.debug("${logPrefix(event)} $msg")

    /**
     * Logging when observing the state.
     */
    private fun logObservation(observer: MimiObserver<T>) {
        logEvent("OBSERVE", "Observer=$observer, observerCount=${state.subscriptionCount.value}")
    }

    /**
     * Logging when updating the state.
     */
    private fun logUpdate(updateTag: String, current: T, updated: T) {
        logEvent("UPDATE(reason=$updateTag)", "Previous: $current -> Updated: $updated")
    }

    /**
     * Logging when emitting to an observer the new state.
     */
    private fun logEmit(value: T, observer: MimiObserver<T>) {
        logEvent("EMIT", "state=$value, Observer=$observer")
    }

    /**
     * Logging when creating the state.
     */
    private fun logCreate() {
        logEvent("CREATE", "state=$stateValue")
    }
}
