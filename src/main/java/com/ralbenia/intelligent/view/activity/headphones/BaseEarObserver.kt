/*
 * Adapts a lambda to a LiveData Observer, passing each value to it. equals and hashCode use the
 * wrapped function, so wrappers around the same function compare equal.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class BaseEarObserver<T>(private val func: (T?) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) { func(t) }
    override fun getFunctionDelegate(): Function<*> = func

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
