/*
 * Returns the host activity's default ViewModelProvider.Factory for the fragment; requireActivity
 * throws IllegalStateException when the fragment is not attached.
 */
package com.ralbenia.intelligent.view.fragment.ear

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class EarphoneFunctionShowFragmentNewUISpecialInlinedActivityViewModelsDefault6 :
    () -> ViewModelProvider.Factory {
    private var fragment: Fragment? = null

    override fun invoke(): ViewModelProvider.Factory {
        return fragment!!.requireActivity().defaultViewModelProviderFactory
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
    }
}
