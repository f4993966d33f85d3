package com.ralbenia.intelligent.view.activity.energystorage

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Wraps a lambda as an Observer; two wrappers are equal when they wrap the same function.
private class NRGPOFollowObserver<T>(private val function: (T?) -> Unit) : Observer<T?>, FunctionAdapter {

        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean {
            if (other !is Observer<*> || other !is FunctionAdapter) {
                return false
            }
            // Comparing wrapped functions lets removeObserver match a registration made through
            // another wrapper of the same lambda.
            return getFunctionDelegate() == other.getFunctionDelegate()
        }

        /**
         * Hashes the function so equal wrappers share a hash code.
         */
        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun onChanged(value: T?) {
            function(value)
        }
 }
