/*
 * Hands out the activity's default ViewModelProvider factory, read at each invoke rather than at
 * construction.
 */
package com.ralbenia.intelligent.view.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactory(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
