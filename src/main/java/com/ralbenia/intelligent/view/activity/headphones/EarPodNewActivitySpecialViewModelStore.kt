package com.ralbenia.intelligent.view.activity.headphones

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Supplies the activity's ViewModelStore to a viewModels delegate.
 */
internal class EarPodNewActivitySpecialViewModelStore(private val activity: ComponentActivity) :
    Function0<ViewModelStore?> {
    /**
     * Declared non-null, which narrows the Function0 type; each call returns the activity's
     * current store.
     */
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
