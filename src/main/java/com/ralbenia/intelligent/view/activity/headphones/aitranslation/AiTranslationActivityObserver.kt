/*
 * Wraps a lambda as a LiveData observer that forwards each value to it. Equality and hashing
 * follow the wrapped function, so two wrappers around one function compare equal.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import androidx.lifecycle.Observer

class AiTranslationActivityObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun equals(other: Any?): Boolean {
        if (other !is AiTranslationActivityObserver) {
            return false
        }
        return this.function == other.function
    }

    override fun hashCode(): Int = function.hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
