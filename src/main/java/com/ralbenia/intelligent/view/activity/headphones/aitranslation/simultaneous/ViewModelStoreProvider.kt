/*
 * Gives the activity's ViewModelStore as a function, read afresh on every invoke rather than held.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
