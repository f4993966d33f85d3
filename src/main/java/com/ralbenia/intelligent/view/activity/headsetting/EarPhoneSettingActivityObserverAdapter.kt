/*
 * Adapts a one-argument function to LiveData's Observer, passing every value, null included,
 * straight to it.
 */
package com.ralbenia.intelligent.view.activity.headsetting

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Wraps a Kotlin function as a LiveData observer.
private class EarPhoneSettingActivityObserverAdapter<T>(
    private val function: Function1<T?, Unit>,
) : Observer<T?>, FunctionAdapter {
    override fun onChanged(t: T?) {
        function.invoke(t)
    }

    /**
     * Two adapters around the same function are equal and share a hash, and anything that is not
     * both an Observer and a FunctionAdapter is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }

        return false
    }

    override fun hashCode() = getFunctionDelegate().hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
