/*
 * Gives the activity's default ViewModelProvider.Factory as a function, fetched from the activity
 * each time it is invoked.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelsDefaultFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
