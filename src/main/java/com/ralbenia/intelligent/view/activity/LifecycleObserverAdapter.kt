/*
 * Wraps a one-argument function as a LiveData observer that forwards each value to it. Equality
 * and hash code come from the wrapped function, so two adapters around the same function count as
 * one observer.
 */
package com.ralbenia.intelligent.view.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapter that wraps a Function1 callback into a LiveData Observer.
 */
internal class LifecycleObserverAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
