package io.mimi.sdk.core.common

import io.mimi.sdk.core.util.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A thread-safe state container that holds an internal immutable state
 * and allows updates and observation of state changes.
 *
 * @param T The type of the state.
 * @param _state The underlying [MutableStateFlow] holding the internal state.
 * @param tag A String identifying this observable in log output
 */
class MimiObservable<T> private constructor(
    private val _state: MutableStateFlow<T?>,
    private val tag: String?
) {
    private val log: Log by Log

    private val mutex = Mutex()

    private var onChange: ((T?) -> Unit)? = null

    val state: Flow<T?>
        get() = _state

    constructor(initial: T?, tag: String?) : this(MutableStateFlow<T?>(initial), tag)

    init {
        logCreate()
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun setOnChange(onChange: (T?) -> Unit): MimiObservable<T> {
        this.onChange = onChange
        return this
    }

    /**
     * Returns the current value of the state.
     */
    fun getValue(): T? = _state.value

    /**
     * Transform function applies a transformation to the current state
     * and returns the updated state.
     *
     * @param tag A unique identifier for the update operation for logging purpose
     * @param current Previous state
     * @param change A transformation function that takes the current state
     * and returns the new state
     * @return The new, updated state
     */
    private fun transform(tag: String, current: T?, change: (T?) -> T?): T? {
        val updated = change(current)
        logUpdate(tag, current, updated)
        return updated
    }

    /**
     * Allows an observer to "register" for this state and receive events when there are state change.
     *
     * @param observer The observer to notify about state changes.
     */
    suspend fun observe(observer: MimiObserver<T?>) {
        // onSubscription runs once the subscription is active, so the logged count includes this
        // observer. A StateFlow never completes, so this suspends until cancelled.
        _state.onSubscription {
            logObserve(observer)
        }.collect { value ->
            emitSafely(observer, value)
        }
    }

    /**
     * Emits a value to the observer safely; catching and logging any exceptions.
     */
    private suspend fun emitSafely(observer: MimiObserver<T?>, value: T?) {
        // Catching here keeps one failing emit from ending the collection; later values still
        // reach the observer.
        try {
            logEmit(value, observer)
            observer.emit(value)
        } catch (e: Exception) {
            log.error("Error when emitting, value=$value to observer=$observer", e)
        }
    }

    /**
     * Update the current state within a mutual exclusion lock, preventing concurrent updates.
     *
     * Error handling: this function does not catch any exception. It is the responsibility
     * of the block to handle any errors.
     *
     * @param updateTag A unique identifier for the update operation for logging purpose
     * @param block Update logic that has access to transform the current state
     * @return The block's return value.
     */
    suspend fun <R> update(updateTag: String? = null, block: suspend (((T?) -> T?) -> Unit) -> R): R {
        // The lock is held for the whole suspending block, and Mutex is not reentrant, so calling
        // update on this observable from inside block suspends forever.
        return mutex.withLock {
            fun doUpdate(change: (T?) -> T?) {
                // Each call reads the latest value, so several doUpdate calls in one block chain
                // their changes.
                val updated = transform(updateTag ?: "unspecified", _state.value, change)
                // onChange runs before observers see the new value; if it throws, the state stays
                // unchanged and the exception leaves update.
                onChange?.invoke(updated)
                // StateFlow drops a value equal to the current one and conflates fast updates, so
                // observers may skip intermediate states.
                _state.value = updated
            }
            block(::doUpdate)
        }
    }

    // MARK - Logging

    /**
     * Log creation when an object is created.
     */
    private fun logCreate() {
        log("CREATE", "state=${getValue()}")
    }

    /**
     * Log Emit when a value is emitted.
     */
    private fun logEmit(value: T?, observer: MimiObserver<T?>) {
        log("EMIT", "state=$value, Observer=$observer")
    }

    /**
     * When an observer observes this object.
     */
    private fun logObserve(observer: MimiObserver<T?>) {
        log("OBSERVE", "Observer=$observer, observerCount=${_state.subscriptionCount.value}")
    }

    /**
     * Log update when this object is updated.
     */
    private fun logUpdate(tag: String, previous: T?, updated: T?) {
        log("UPDATE(reason=$tag)", "Previous: $previous -> Updated: $updated")
    }

    /**
     * The most basic and core log function to log, the formatting will be done here.
     */
    private fun log(event: String, additionInfo: String) {
        log.debug("${formatPrefix(this, event)} $additionInfo")
    }

    companion object {
        private fun formatPrefix(observable: MimiObservable<*>, event: String): String {
            // Untagged instances are told apart by hash code.
            return "MimiObservable(tag=${observable.tag ?: observable.hashCode()}) $event -"
        }
    }
}
