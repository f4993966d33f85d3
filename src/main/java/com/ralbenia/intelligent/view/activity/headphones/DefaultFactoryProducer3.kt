/*
 * Gives a ViewModel lookup the activity's default factory, read fresh each time it is invoked.
 */
package com.ralbenia.intelligent.view.activity.headphones

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProducer3(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
