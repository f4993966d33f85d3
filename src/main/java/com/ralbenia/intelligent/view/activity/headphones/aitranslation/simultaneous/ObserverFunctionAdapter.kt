/*
 * Wraps a lambda as a LiveData Observer that passes every changed value, null included, to it,
 * with equality and hashing tied to the wrapped function.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Simple function adapter for Observer
 */
class ObserverFunctionAdapter<T>(
    private val function: (T?) -> Unit
) : FunctionAdapter, Observer<T?> {
    override fun onChanged(value: T?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // Equal to any Observer that is also a FunctionAdapter whose delegate is this same
        // function, so two wrappers of one lambda match; hashCode follows the function to stay
        // consistent.
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
