package io.mimi.sdk.ux.flow

import androidx.lifecycle.Observer

/** [Observer] that forwards every change to [callback]. */
class WrappedObserver<T> : Observer<T> {

    /**
     * Must be assigned before the first onChanged, or the read throws.
     */
    lateinit var callback: (T) -> Unit

    override fun onChanged(t: T) = callback.invoke(t)

}
