/*
 * Wraps a lambda as a LiveData Observer and passes each value straight to it. Equality and hash
 * code come from the wrapped function, so two wrappers around the same function compare equal.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 观察者封装类
 */
internal class AiConversationObserver<T>(
    private val func: (T?) -> Unit
) : Observer<T>, FunctionAdapter {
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
