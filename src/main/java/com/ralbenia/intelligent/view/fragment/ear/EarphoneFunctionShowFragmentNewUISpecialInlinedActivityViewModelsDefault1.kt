/*
 * Returns the host activity's ViewModelStore for the given fragment; requireActivity throws
 * IllegalStateException when the fragment is not attached.
 */
package com.ralbenia.intelligent.view.fragment.ear

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class EarphoneFunctionShowFragmentNewUISpecialInlinedActivityViewModelsDefault1 :
    () -> ViewModelStore {
    private var fragment: Fragment? = null

    override fun invoke(): ViewModelStore {
        return fragment!!.requireActivity().viewModelStore
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
    }
}
