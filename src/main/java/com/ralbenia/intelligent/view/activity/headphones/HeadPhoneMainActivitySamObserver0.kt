/*
 * Wraps a one-argument Kotlin function as an androidx Observer, passing every onChanged value
 * straight to it.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

internal class `HeadPhoneMainActivitySamObserver0`(private val function: Function1<Any?, *>) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
    override fun equals(other: Any?): Boolean {
        // Equality depends only on the wrapped function: another Observer that is also a
        // FunctionAdapter matches when its delegate is equal, whatever its class.
        if ((other is Observer<*>) && (other is FunctionAdapter)) return getFunctionDelegate() == other.getFunctionDelegate()
        return false
    }
    override fun getFunctionDelegate(): Function<*> {
        return function
    }
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

}
