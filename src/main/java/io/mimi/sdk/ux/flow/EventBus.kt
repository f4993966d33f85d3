package io.mimi.sdk.ux.flow

import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Similar to [MutableLiveData].
 *
 * The difference is that this Observable is configured to unregister all attached
 * observers when their owning [LifecycleOwner] is destroyed (also happens automatically
 * within LiveData).
 */
internal class EventBus<T> {

    /**
     * SafeIterableMap tolerates removal during iteration, so an observer removed while
     * dispatchValue is running does not break the loop.
     */
    private val observers = SafeIterableMap<Observer<T>, LifecycleBoundObserver>()

    fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        // A destroyed owner never sends another lifecycle event, so a wrapper added here would
        // never be removed.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return

        val wrapper = LifecycleBoundObserver(owner, observer)
        // If the observer is already present, the new wrapper is discarded and the stored one
        // stays.
        val existing = observers.putIfAbsent(observer, wrapper)

        require(existing == null || existing.isOwnedBy(owner)) {
            "Cannot add the same observer with different lifecycles"
        }

        // Only a newly stored wrapper is registered, so observing twice with the same owner is a
        // no-op.
        if (existing == null) owner.lifecycle.addObserver(wrapper)
    }

    fun dispatchValue(value: T) {
        // Observers whose owner is below STARTED skip the value. It is not queued for them.
        observers.forEach { (observer, wrapper) ->
            if (wrapper.isAtLeastStarted) observer.onChanged(value)
        }
    }

    private fun removeObserver(wrapper: LifecycleBoundObserver) {
        wrapper.owner.lifecycle.removeObserver(wrapper)
        observers.remove(wrapper.observer)
    }

    /**
     * Wrapper for the [Observer] associated with this bus.
     *
     * Wrapping is required such that we can monitor the owner's
     * [Lifecycle] and automatically unregister the observer.
     */
    private inner class LifecycleBoundObserver(
        val owner: LifecycleOwner,
        val observer: Observer<T>
    ) : LifecycleEventObserver {

        fun isOwnedBy(owner: LifecycleOwner): Boolean = this.owner === owner

        val isAtLeastStarted: Boolean
            get() = owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Removal drops the wrapper from both the lifecycle and the map.
            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                removeObserver(this)
            }
        }

    }
}
