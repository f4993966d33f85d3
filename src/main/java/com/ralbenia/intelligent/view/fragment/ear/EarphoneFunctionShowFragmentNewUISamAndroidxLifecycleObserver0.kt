/*
 * Adapts a Kotlin function to a LiveData Observer: onChanged hands each value straight to the
 * wrapped function, and getFunctionDelegate exposes that function so equals and hashCode follow
 * it.
 */
package com.ralbenia.intelligent.view.fragment.ear

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class EarphoneFunctionShowFragmentNewUISamAndroidxLifecycleObserver0(function: (p0:
        Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    private val function: (p0: Any?) -> Unit = function

    override fun getFunctionDelegate(): Function<*> = function

    // Two adapters are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean {
        // Anything that is not both an Observer and a FunctionAdapter is never equal, even if it
        // wraps the same function.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(p0: Any?) {
        function.invoke(p0)
    }
}
