/*
 * Hands out the activity's default ViewModel factory when invoked, for use as a lazy factory
 * producer.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProducer(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
