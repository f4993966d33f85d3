/*
 * Returns the activity's default ViewModelProvider.Factory, read anew on each invocation.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
