/*
 * Wraps a Kotlin function as a LiveData Observer, with equality and hash taken from the wrapped
 * function so two adapters of the same lambda match.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter(private val function: Function1<Any?, kotlin.Unit>): Observer<Any?>,
    FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): kotlin.Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Matches any Observer that also exposes a function delegate, not only this class.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
