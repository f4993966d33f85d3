package io.mimi.sdk.ux.flow

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

// Passes on only event contents that have not been handled yet.
fun <T> LiveData<Event<T>>.observeEventNotHandled(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
    // A null event is ignored without calling the observer.
    observe(lifecycleOwner) { event: Event<T>? ->
        event?.getContentIfNotHandled()?.let { observer(it) }
    }
}
