/*
 * Relays NavigationEvent values between screens. postEvent wraps each value in an Event and
 * dispatches it on an EventBus, and observeEvents hands the values to a lifecycle-bound observer.
 */
package io.mimi.sdk.ux.flow

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

class NavigationEventViewModel: ViewModel() {

    private val events = EventBus<Event<NavigationEvent>>()

    fun postEvent(event: NavigationEvent) {
        events.dispatchValue(Event(event))
    }

    fun observeEvents(lifecycleOwner: LifecycleOwner, observer: (NavigationEvent) -> Unit) {
        events.observeEvent(lifecycleOwner, observer)
    }
}
