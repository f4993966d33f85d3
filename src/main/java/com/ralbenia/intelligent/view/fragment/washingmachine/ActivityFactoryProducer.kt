/*
 * Hands back the hosting activity's default ViewModel factory each time it is invoked.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Returns a [ViewModelProvider.Factory] of a backing activity.
 */
class ActivityFactoryProducer(private val fragment: Fragment) : kotlin.Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // Throws if the fragment is not yet attached to an activity.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
