package com.ralbenia.intelligent.view.activity.energystorage

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Wraps a lambda as an Observer; two wrappers are equal when they wrap the same function.
private class NRGParallelOperationObserver<T> (private val function: (T?) -> Unit) : Observer<T?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Any observer that is also a FunctionAdapter may match, not only this class.
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hashing the function keeps equal wrappers' hash codes equal.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: T?) {
        function(value)
    }
}
