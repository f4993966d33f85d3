/*
 * Supplies the hosting activity's ViewModelStore, so view models kept there are shared with the
 * activity rather than scoped to this fragment.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer(private val fragment: Fragment) : kotlin.Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
