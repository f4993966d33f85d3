/*
 * Produces CreationExtras for a view model request: the optional producer is tried first, and the
 * host activity's default extras are used when there is no producer or it returns null.
 */
package com.ralbenia.intelligent.view.fragment.ear

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class EarphoneFunctionShowFragmentNewUISpecialInlinedActivityViewModelsDefault2 :
    () -> CreationExtras {
    private var extrasProducer: (() -> CreationExtras?)? = null
    private var fragment: Fragment? = null

    override fun invoke(): CreationExtras {
        val extrasProducer = extrasProducer
        if (extrasProducer != null) {
            val extras = extrasProducer()
            if (extras != null) {
                return extras
            }
        }
        // Reached when extrasProducer is null or yields null; the fragment must be attached here.
        return fragment!!.requireActivity().defaultViewModelCreationExtras
    }

    constructor(
        extrasProducer: (() -> CreationExtras?)?,
        fragment: Fragment
    ) {
        this.extrasProducer = extrasProducer
        this.fragment = fragment
    }
}
