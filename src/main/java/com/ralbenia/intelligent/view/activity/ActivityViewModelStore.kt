/*
 * Returns the activity's ViewModelStore, read at each invoke rather than when the object is built.
 */
package com.ralbenia.intelligent.view.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStore(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
